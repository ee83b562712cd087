package com.zalveto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.util.Feedback;

/**
 * Prefills the field with the device IMEI when one is available, then checks a typed number
 * against length and the Luhn rule.
 */
public class ImeiCheckValidity extends AppCompatActivity {

    private TextView valid_res;
    private TextView not_valid_res;
    private EditText imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.check_imei);
        valid_res = findViewById(R.id.valid_res);
        not_valid_res = findViewById(R.id.not_valid_res);
        imei = findViewById(R.id.imei_value);
        String imei_no = ImeiApp.getImei();
        // When no IMEI can be read, the field stays empty and the user has to type it.
        if(imei_no != null){
            imei.setText(imei_no);
            Feedback.makeToast(ImeiCheckValidity.this,"IMEI : "+imei_no);
        }else{
            Feedback.makeToast(ImeiCheckValidity.this,"Fail to fetch phone Imei ");
        }

        valid_res.setText("");
        not_valid_res.setText("");
    }

    public void OnImeiCheckClick(View view){

        int length = imei.getText().toString().length();
        // Digits only, so that isValidIMEI can read it as a long: no sign, point or exponent.
        boolean isNumeric = imei.getText().toString().matches("[0-9]+");
        // The input must be exactly 15 characters long and all digits before the Luhn check
        // runs. Otherwise the error is shown on the field.
        if(length != 15 || !isNumeric){
            Feedback.makeToast(ImeiCheckValidity.this,"Kindly Enter Valid IMEI 15 digits");
            imei.setError("Kindly Enter Valid IMEI 15 digits");
        }else{

            if (isValidIMEI(imei.getText().toString())) {

            valid_res.setText("IMEI IS VALID");
            not_valid_res.setText("");
            }else{
            valid_res.setText("");
            not_valid_res.setText("IMEI IS NOT VALID");
            }
        }
    }

    /**
     * Sums the decimal digits of n and returns 0 for n <= 0. For example, 16 gives 1 + 6 = 7.
     */
    static int sumDig(int n) {
        int sum = 0;
        while (n > 0) {
            sum = sum + n % 10;
            n = n / 10;
        }
        return sum;
    }

    // Returns true if str is a 15-digit IMEI
    // passing the Luhn check
    static boolean isValidIMEI(String str)
    {
        long n = Long.parseLong(str);
        // Store the length of the number
        int length = str.length();

        if(length != 15){return false;}

        // Luhn sum of the digits
        int sum = 0;

        // Traverse the digits from the right
        while (length >= 1) {

            // Take the rightmost digit
            int p = (int) (n % 10);

            // Double every digit at an even position
            if (length % 2 == 0) {

                p = 2 * p;
            }

            // A doubled digit adds its own digit sum. For example, 7 doubled is 14, which adds 1 +
            // 4 = 5.
            sum += sumDig(p);
            n /= 10;
            length--;
        }

        // The number is valid only when the total is a multiple of 10.
        return sum % 10 == 0;
    }

}
