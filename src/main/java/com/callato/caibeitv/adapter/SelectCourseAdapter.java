/*
 * Shows a list of course catalog entries in which one class id is highlighted as selected, and
 * reports a newly chosen entry to a CourseClickListener. The bean's type is used as the view type,
 * and only type 2 entries get an inflated row. The selected id is shared state: setSelectedClassId
 * sets it from outside and a tap on a different entry sets it from inside, and both redraw every
 * row so the highlight moves. It must hold a non-null value before rows are bound or tapped, since
 * binding and clicks call equals on it.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CatalogListBean;

import java.util.List;

/**
 * description: 选择课程列表
 */

public class SelectCourseAdapter extends RecyclerView.Adapter<SelectCourseAdapter.ViewHolder> {


    private Context context;
    private List<CatalogListBean> catalogs;
    private CourseClickListener listener;
    /**
     * Class id of the highlighted entry, compared with equals against each bean's class_id.
     */
    private String selectedClassId;

    public SelectCourseAdapter(Context context, List<CatalogListBean> catalogs) {
        this.context = context;
        this.catalogs = catalogs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // only catalog entries (type 2) get a view
        if (viewType == 2) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.pop_select_course_item, parent, false);
            return new ViewHolder(inflate);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(catalogs.get(position));
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    CatalogListBean bean = catalogs.get(position);
                    // Tapping the entry that is already selected does nothing. A different entry
                    // updates the selection before the listener is called, then all rows are
                    // redrawn so the old highlight clears.
                    if (!selectedClassId.equals(bean.class_id)) {
                        selectedClassId = bean.class_id;
                        listener.onCatalogSelected(bean);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an entry with type 2 reaches onCreateViewHolder as view type 2 and gets the
        // catalog row layout.
        return catalogs.get(position).type;
    }

    public void setOnClickListener(CourseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row, so this can be called after the list is shown to move the highlight.
     */
    public void setSelectedClassId(String selectedClassId) {
        this.selectedClassId = selectedClassId;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView titleText;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.tv_catalog);
        }

        public void bind(CatalogListBean bean) {
            titleText.setText(bean.title);
            // The selected entry gets the app_1 color and every other entry white. For example,
            // with selection "12" only the row whose class_id is "12" is colored.
            if (selectedClassId.equals(bean.class_id)) {
                titleText.setTextColor(context.getResources().getColor(R.color.app_1));
            } else {
                titleText.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        public View getView() {
            return rootView;
        }
    }

    public interface CourseClickListener {
        void onCatalogSelected(CatalogListBean bean);
    }
}
