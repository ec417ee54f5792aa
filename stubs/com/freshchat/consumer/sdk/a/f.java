// Stand-in for the chat SDK around com.freshchat.consumer.sdk.a (not served by any registry): the base category adapter, one text row a category.
package com.freshchat.consumer.sdk.a;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.beans.ICategory;
import com.freshchat.consumer.sdk.util.w;

import java.util.List;

public class f<T extends ICategory> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<T> categories;

    public f(Context context, List<T> categories, boolean isPreChoice, a_2 listener) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new b(new TextView(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(categories.get(position)));
    }

    @Override
    public int getItemCount() {
        return w.b(categories);
    }

    public interface a_2 {
    }

    public static class b extends RecyclerView.ViewHolder {
        public b(TextView itemView) {
            super(itemView);
        }
    }
}
