/*
 * Shows a list of models in a RecyclerView, where any null entry is drawn as a loading row instead
 * of an item. Subclasses give the item layout and bind the real rows. The adapter builds their
 * view holders by reflection from the second type argument the subclass passes to this class. Each
 * method that changes the list sends the matching RecyclerView notification, so a null added via
 * addModel shows a spinner and removeLastItem takes it away.
 */
package com.zalveto.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.android.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class ProgressAdapter<T, V extends RecyclerView.ViewHolder>
  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final int VIEW_TYPE_ITEM = 0;
  protected Context mContext;
  protected List<T> mModels;
  private final int VIEW_TYPE_LOADING = 1;

  public ProgressAdapter(Context context) {
    mContext = context;
    mModels = new ArrayList<>();
  }

  /**
   * Returns false for a loading row; the position must be within the list.
   */
  public boolean hasItem(int i) {
    return mModels.get(i) != null;
  }

  static class LoadingView extends RecyclerView.ViewHolder {
    public LoadingView(View itemView) {
      super(itemView);
    }
  }

  public void addModels(List<T> models) {
    if (models == null || models.isEmpty()) return;
    // A single model goes through addModel so it gets a one-item insert; with 3 models present,
    // adding 2 notifies the range starting at 3 with count 2.
    if (models.size() > 1) {
      int lastIndex = mModels.size();
      mModels.addAll(models);
      notifyItemRangeInserted(lastIndex, models.size());
    } else {
      addModel(models.get(0));
    }
  }

  /**
   * The list must not be null, and it is kept by reference, so later additions also change the
   * caller's list.
   */
  public void setModels(List<T> models) {
    if (models.isEmpty()) clear();
    else {
      this.mModels = models;
      notifyDataSetChanged();
    }
  }

  public void clear() {
    if (mModels != null) {
      mModels.clear();
      notifyDataSetChanged();
    }
  }

  public void addModel(T model) {
    mModels.add(model);
    notifyItemInserted(mModels.size() - 1);
  }

  public void removeLastItem() {
    mModels.remove(mModels.size() - 1);
    // The size has already shrunk, so it equals the removed index: with 5 entries, index 4 is
    // removed and 4 is notified.
    notifyItemRemoved(mModels.size());
  }

  public T getModel(int position) {
    return mModels.get(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Every type other than VIEW_TYPE_ITEM gets the loading row.
    if (viewType == VIEW_TYPE_ITEM) {
      return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(),
        parent, false));
    } else {
      return createLoadingView(LayoutInflater.from(parent.getContext()).inflate(getLoadingLayout(),
        parent, false));
    }
  }

  public abstract int getItemLayout();

  public abstract void bindRealViewHolder(V holder, int position);

  public int getLoadingLayout() {
    return R.layout.item_loading;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because item holders come from createViewHolder, which builds the V type.
    if (!(holder instanceof LoadingView)) bindRealViewHolder((V) holder, position);
  }


  /**
   * Works only when the class directly extends a parameterized superclass whose argument at index
   * is a plain class; for Foo extends ProgressAdapter<String, Foo.Holder>, index 1 yields
   * Foo.Holder.
   */
  public static <T> Class<T> getParametrizedType(final Class<?> clazz, final int index) {
    final Type type = clazz.getGenericSuperclass();
    if (!(type instanceof ParameterizedType)) {
      throw new IllegalArgumentException("Your super class need to have a parameterized type");
    }
    final ParameterizedType parameterizedType = (ParameterizedType) type;

    Type[] paramType = parameterizedType.getActualTypeArguments();
    if (paramType[index] instanceof Class) return (Class<T>) paramType[index];

    throw new IllegalArgumentException("Parameter type is mismatched");
  }

  protected RecyclerView.ViewHolder createViewHolder(View itemView) {
    Class vHolderClazz = getParametrizedType(this.getClass(), 1);
    try {
      // The view holder is expected to be an inner class, so its constructor takes the adapter first.
      Constructor vHolderConstructor = vHolderClazz.getConstructors()[0];
      vHolderConstructor.setAccessible(true);
      // The adapter goes first as the enclosing instance, followed by the inflated row.
      return (RecyclerView.ViewHolder) vHolderConstructor.newInstance(ProgressAdapter.this,
        itemView);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    // Any caught reflection failure is printed and null is returned in place of a holder.
    return null;

  }

  protected RecyclerView.ViewHolder createLoadingView(View itemView) {
    return new LoadingView(itemView);
  }

  @Override
  public int getItemCount() {
    // The count includes null entries, so each loading row takes a position.
    return mModels.size();
  }

  // A null model stands for the loading row.
  @Override
  public int getItemViewType(int position) {
    return mModels.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
  }

}
