/*
 * Lists LoginHistory entries, one row each showing email, game name and last time, and passes a
 * row's email to a SelectListener when that row's button is pressed. Rows are recycled through the
 * ViewHolder kept in each row's tag. A null list shows as empty.
 */
package com.weldeno.moduel.email;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.utils.ViewUtil;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private Activity activity;
    private List<LoginHistory> items;
    private LayoutInflater inflater;
    private SelectListener selectedListener;

    public UserListAdapter(Activity activity, List<LoginHistory> items, SelectListener listener) {
        this.activity = activity;
        this.items = items;
        selectedListener = listener;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Resolves a view id by resource name at run time through ViewUtil instead of generated
     * resource fields.
     */
    private int getIdForViewUtil(String name) {
        return ViewUtil.getIdRs(activity, name);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LoginHistory getItem(int position) {
        return items == null ? null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View layout;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated and its child views are looked up once. The holder is stored
            // as the tag, so recycled rows in the else branch skip the lookups.
            layout = (RelativeLayout) inflater.inflate(ViewUtil.getLayoutRs(activity, "ch_item_login_history_info"), null);
            holder.click = layout.findViewById(getIdForViewUtil("ch_account_btn"));
            holder.email = layout.findViewById(getIdForViewUtil("ch_account_email"));
            holder.gameName = layout.findViewById(getIdForViewUtil("ch_account_game"));
            holder.time = layout.findViewById(getIdForViewUtil("ch_account_time"));
            layout.setTag(holder);
        }else{
            layout=convertView;
            holder = (ViewHolder) layout.getTag();
        }
        final LoginHistory account = getItem(position);
        holder.email.setText(account.email);
        holder.gameName.setText(account.gameName);
        holder.time.setText(account.lastTime);

        // A fresh listener is set on every bind; otherwise a recycled row's button would still
        // report the email of the entry it showed before.
        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedListener.selected(account.email);
            }
        });
        return layout;
    }

    private class ViewHolder {
        TextView gameName;
        TextView email;
        TextView time;
        Button click;
    }

    /**
     * Callback that receives the email of the chosen history entry.
     */
    public interface SelectListener {
        void selected(String email);
    }
}
