/*
 * Shows a two-level tree of ProjectDetailAssetBean rows, main columns and their children, as one
 * flat RecyclerView list. Children sit in the same items list right after their parent and are
 * marked by membership in subItems, which decides the main or sub holder. Tapping a main row
 * expands or folds it by inserting or removing its children and recording it in unfoldedItems. The
 * look-type toggle rebuilds the children with all of them or only those whose is_new is 1. Main
 * rows with more than ten children show a tab strip of five-item ranges that reports picks to the
 * listener.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ProjectDetailAssetBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectMainItemAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //主栏目
    private static final int TYPE_MAIN = 1;
    //子栏目
    private static final int TYPE_SUB = 2;

    /**
     * Used only to inflate the row layouts.
     */
    private Context context;

    /**
     * The caller's list, held by reference and changed in place when rows are expanded, folded or
     * toggled, so the caller sees those changes; it mixes main and sub beans in display order.
     */
    private List<ProjectDetailAssetBean> items;

    /**
     * Beans in this list render as sub rows; lookups use contains, so they rely on the bean's
     * equals and scan the list on every getItemViewType call.
     */
    private List<ProjectDetailAssetBean> subItems = new ArrayList<>();

    //存储项目中展开的栏目
    private List<ProjectDetailAssetBean> unfoldedItems = new ArrayList<>();

    /**
     * May be null; both holders check it before calling.
     */
    private ProjectMainItemListener itemClickListener;

    /**
     * When true, sub rows whose unlocked value is not 1 show a lock icon instead of the arrow.
     */
    private boolean showLock;

    public ProjectMainItemAdapter(Context context, List<ProjectDetailAssetBean> items, boolean showLock) {
        this.context = context;
        this.items = items;
        this.showLock = showLock;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows from set membership, not position, so a bean that is in subItems
        // renders as a sub row wherever it sits in items.
        ProjectDetailAssetBean bean = items.get(position);
        if (subItems.contains(bean)) {
            return TYPE_SUB;
        } else {
            return TYPE_MAIN;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProjectDetailAssetBean bean = items.get(position);
        // The casts below rely on RecyclerView having created this holder for the same type that
        // getItemViewType returns here.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_MAIN) {
            ((ProjectMainHolder) holder).bind(bean);
        } else if (viewType == TYPE_SUB) {
            ((ProjectSubHolder) holder).bind(bean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_MAIN) {
            view = LayoutInflater.from(context).inflate(R.layout.item_project_main, parent, false);
            holder = new ProjectMainHolder(view);
        } else if (viewType == TYPE_SUB) {
            view = LayoutInflater.from(context).inflate(R.layout.item_project_sub, parent, false);
            holder = new ProjectSubHolder(view);
        } else {
            // Any other type falls back to the main layout and holder.
            view = LayoutInflater.from(context).inflate(R.layout.item_project_main, parent, false);
            holder = new ProjectMainHolder(view);
        }
        return holder;
    }


    /**
     * 设置项目内栏目点击监听
     */
    public void setOnItemClickListener(ProjectMainItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 添加子栏目
     */
    public void addSubItem(ProjectDetailAssetBean bean) {
        // Duplicates are ignored, so repeated calls leave one entry; nothing is notified, so the
        // caller must refresh.
        if (!subItems.contains(bean)) {
            subItems.add(bean);
        }
    }

    /**
     * 获取展开后的栏目bean
     */
    public List<ProjectDetailAssetBean> getUnfoldedItems() {
        // Returns the live list, not a copy, so changes made through it alter the adapter's state.
        return this.unfoldedItems;
    }

    /**
     * 获取子栏目bean
     */
    public List<ProjectDetailAssetBean> getSubItems() {
        // Returns the live list, not a copy; adding or removing here changes which rows render as
        // sub rows.
        return this.subItems;
    }

    /**
     * 主栏目布局viewHolder
     */
    public class ProjectMainHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            TabLayout.OnTabSelectedListener {

        private TextView titleView;
        private ImageView arrowIcon;

        private FrameLayout tabContainer;
        private FrameLayout tabLayoutContainer;
        private TabLayout tabLayout;

        private RelativeLayout contentLayout;

        private TextView lookTypeView;
        private TextView updateFlagView;

        public ProjectMainHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_main_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_project_main_title);
            arrowIcon = (ImageView) itemView.findViewById(R.id.tv_project_main_title_arrow);
            tabContainer = (FrameLayout) itemView.findViewById(R.id.fl_tb_content);
            tabLayoutContainer = (FrameLayout) itemView.findViewById(R.id.fl_layout);
            tabLayout = (TabLayout) itemView.findViewById(R.id.tab_layout);
            lookTypeView = (TextView) itemView.findViewById(R.id.tv_look_type);
            updateFlagView = (TextView) itemView.findViewById(R.id.tv_update_flag);

            // The row body toggles folding and lookTypeView toggles update-only mode; both go to
            // onClick, which tells them apart by view id.
            contentLayout.setOnClickListener(this);
            lookTypeView.setOnClickListener(this);
            // Registered once here; bind detaches it and attaches it again around each rebuild of
            // the tabs.
            tabLayout.addOnTabSelectedListener(this);
        }

        public void bind(ProjectDetailAssetBean bean) {
            titleView.setText(bean.getTitle());

            // Each branch sets visibility explicitly because one holder is reused for different
            // main rows.
            if (bean.isUnfold()) {
                tabContainer.setVisibility(View.VISIBLE);
                arrowIcon.setImageResource(R.mipmap.icon_project_down);

                // In update-only mode the tab strip stays hidden whatever the child count.
                if (bean.getIsOnlyUpdate()) {
                    //只看更新状态下，隐藏分页标签，显示更新标记updateFlagView
                    tabLayoutContainer.setVisibility(View.GONE);
                    lookTypeView.setVisibility(View.VISIBLE);
                    lookTypeView.setText("显示全部");
                    updateFlagView.setVisibility(View.VISIBLE);
                } else {
                    lookTypeView.setText("只看更新");
                    updateFlagView.setVisibility(View.GONE);
                    ArrayList<ProjectDetailAssetBean> beans = bean.getItems();
                    if (beans != null && beans.size() > 0) {
                        // The toggle is shown only when at least one child is new, since
                        // update-only mode would otherwise list nothing.
                        boolean hasNewItem = hasNewItem(beans);
                        if (hasNewItem) {
                            lookTypeView.setVisibility(View.VISIBLE);
                            //资源超过10个时分页显示
                            if (beans.size() > 10) {
                                tabLayoutContainer.setVisibility(View.VISIBLE);
                                // For 12 children this yields three labels: 1 - 5, 6 - 10 and 11 -
                                // 15.
                                List<String> strings = buildTabLabels(beans.size());

                                // Old tabs are cleared first, so rebinding a recycled holder does
                                // not append to the previous row's tabs. The listener is detached
                                // meanwhile, so the first tab's selection is not taken as a pick.
                                tabLayout.removeOnTabSelectedListener(this);
                                tabLayout.removeAllTabs();
                                for (String label : strings) {
                                    tabLayout.addTab(tabLayout
                                            .newTab().setText(label));
                                }
                                tabLayout.addOnTabSelectedListener(this);
                            } else {
                                // Tabs are cleared for ten or fewer children so a recycled holder
                                // does not keep tabs from a larger row.
                                tabLayout.removeAllTabs();
                                tabLayoutContainer.setVisibility(View.GONE);
                                if (bean.getIsOnlyUpdate()) {
                                    updateFlagView.setVisibility(View.VISIBLE);
                                } else {
                                    updateFlagView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            //没有更新的资源，隐藏lookTypeView
                            lookTypeView.setVisibility(View.GONE);
                            //资源超过10个时分页显示
                            if (beans.size() > 10) {
                                tabContainer.setVisibility(View.VISIBLE);
                                tabLayoutContainer.setVisibility(View.VISIBLE);
                                List<String> strings = buildTabLabels(beans.size());
                                // Same detach, clear, refill and reattach order as above, for rows
                                // with no new children.
                                tabLayout.removeOnTabSelectedListener(this);
                                tabLayout.removeAllTabs();
                                for (String label : strings) {
                                    tabLayout.addTab(tabLayout
                                            .newTab().setText(label));
                                }
                                tabLayout.addOnTabSelectedListener(this);
                            } else {
                                tabLayout.removeAllTabs();
                                tabContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // Folded rows hide the whole tab area; the up arrow marks a folded row and the
                // down arrow an unfolded one.
                tabContainer.setVisibility(View.GONE);
                arrowIcon.setImageResource(R.mipmap.icon_project_up);
            }
        }

        @Override
        public void onClick(View v) {
            // The layout position indexes the flat items list, so it already counts any child rows
            // inserted above this main row.
            int position = getLayoutPosition();
            ProjectDetailAssetBean bean = items.get(position);
            // The child list is iterated in every branch below, so a main bean tapped here needs a
            // non-null list.
            ArrayList<ProjectDetailAssetBean> atoms = bean.getItems();
            switch (v.getId()) {
                case R.id.rl_main_content:
                    if (bean.isUnfold()) {
                        //折叠
                        bean.setUnfold(false);
                        // Folding removes each child from both items and subItems; children
                        // already absent are skipped, so folding twice changes nothing more.
                        if (unfoldedItems.contains(bean)) {
                            unfoldedItems.remove(bean);
                        }
                        for (ProjectDetailAssetBean atom : atoms) {
                            if (items.contains(atom)) {
                                items.remove(atom);
                            }

                            if (subItems.contains(atom)) {
                                subItems.remove(atom);
                            }
                        }
                    } else {
                        //展开
                        bean.setUnfold(true);
                        if (!unfoldedItems.contains(bean)) {
                            unfoldedItems.add(bean);
                        }
                        // num counts only children actually inserted, so they land right after the
                        // parent in their original order even when some are skipped; with the
                        // parent at 3 and children A, B, C where B is not new, A goes to 4 and C
                        // to 5.
                        ProjectDetailAssetBean lastItem = null;
                        int num = 0;
                        for (int i = 1; i < atoms.size() + 1; i++) {
                            ProjectDetailAssetBean atom = atoms.get(i - 1);
                            //如果是只看更新状态，并且展开的页面资源不是更新的资源就跳过
                            if (bean.getIsOnlyUpdate() &&
                                    atom.get_is_new() != 1) {
                                continue;
                            }
                            // A child already in items is neither moved nor counted.
                            if (!items.contains(atom)) {
                                atom.setLastItem(false);
                                ++num;
                                items.add(position + num, atom);
                                lastItem = atom;
                            }

                            if (!subItems.contains(atom)) {
                                subItems.add(atom);
                            }
                        }
                        // Only the last inserted child is flagged, which makes its sub row show
                        // the bottom line.
                        if (null != lastItem) {
                            lastItem.setLastItem(true);
                        }
                    }
                    // A full refresh is used because rows were inserted or removed and view types
                    // changed.
                    notifyDataSetChanged();
                    break;
                case R.id.tv_look_type:
                    //点击只看更新或者显示全部
                    if (bean.getIsOnlyUpdate()) {
                        //如果是只看更新流程，点击lookTypeView后直接显示全部状态，刷新页面
                        //1.超过10个资源时显示tab
                        //2.lookTypeView文字修改为只看更新
                        //3.隐藏更新标签
                        //4.进行刷新显示
                        bean.setIsOnlyUpdate(false);
                        // These view changes are applied again by bind after the refresh below.
                        if (atoms.size() > 10) {
                            tabLayoutContainer.setVisibility(View.VISIBLE);
                        }
                        lookTypeView.setText("只看更新");
                        updateFlagView.setVisibility(View.GONE);
                        // Removing every child first lets the loop below reinsert them as one
                        // consecutive block.
                        items.removeAll(atoms);//先删除该栏目下的所有子栏目
                        subItems.removeAll(atoms);
                        // The flag was set to false just above, so no child is skipped and child i
                        // goes to position + i; with the parent at 2 and three children they land
                        // at 3, 4 and 5, and only the third is marked last.
                        for (int i = 1; i < atoms.size() + 1; i++) {
                            ProjectDetailAssetBean atom = atoms.get(i - 1);
                            //如果是只看更新状态，并且展开的页面资源不是更新的资源就跳过
                            if (bean.getIsOnlyUpdate() &&
                                    atom.get_is_new() != 1) {
                                continue;
                            }
                            if (!items.contains(atom)) {
                                if (i == atoms.size()) {
                                    atom.setLastItem(true);
                                } else {
                                    atom.setLastItem(false);
                                }
                                items.add(position + i, atom);
                            }

                            if (!subItems.contains(atom)) {
                                subItems.add(atom);
                            }
                        }
                    } else {
                        //如果是显示全部流程，点击lookTypeView后直接显示只看更新状态，刷新页面
                        //1.tab隐藏不需要显示
                        //2.lookTypeView文字修改为显示全部
                        //3.显示更新标签
                        //4.进行刷新显示
                        bean.setIsOnlyUpdate(true);
                        tabLayoutContainer.setVisibility(View.GONE);
                        lookTypeView.setText("显示全部");
                        updateFlagView.setVisibility(View.VISIBLE);
                        items.removeAll(atoms);//先删除该栏目下的所有子栏目
                        subItems.removeAll(atoms);
                        // num counts only new children; with the parent at 2 and is_new values 1,
                        // 0, 1, the first and third children land at 3 and 4, and the third is
                        // marked last.
                        ProjectDetailAssetBean lastItem = null;
                        int num = 0;
                        for (int i = 1; i < atoms.size() + 1; i++) {
                            ProjectDetailAssetBean atom = atoms.get(i - 1);
                            //展开的页面资源不是更新的资源就跳过
                            if (atom.get_is_new() != 1) {
                                continue;
                            }
                            if (!items.contains(atom)) {
                                atom.setLastItem(false);
                                ++num;
                                items.add(position + num, atom);
                                lastItem = atom;
                            }

                            if (!subItems.contains(atom)) {
                                subItems.add(atom);
                            }
                        }
                        if (null != lastItem) {
                            lastItem.setLastItem(true);
                        }
                    }
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Index of this main row in the flat list, passed to the listener as its first
            // argument.
            int mainPosition = getLayoutPosition();
            int position = tab.getPosition();
            ProjectDetailAssetBean bean = items.get(mainPosition);
            if (itemClickListener != null) {
                // The third argument is the tab index stored before this pick, so the listener
                // sees both the new and the previous tab.
                itemClickListener.onTabChanged(mainPosition, position, bean.getTabLastPosition());
            }
            if (bean.getTabLastPosition() != position) {
                bean.setTabLastPosition(position);
            }
            // The listener is detached while tab 0 is selected again, so the reset does not call
            // this method a second time. After every pick the strip shows the first tab, and a
            // later tap on that tab arrives as a reselect, which is ignored below.
            tabLayout.removeOnTabSelectedListener(this);
            tabLayout.getTabAt(0).select();
            tabLayout.addOnTabSelectedListener(this);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        /**
         * 判断主项目下子栏目中是否存在新更新的项目
         */
        private boolean hasNewItem(List<ProjectDetailAssetBean> beans) {
            // Stops at the first child whose is_new is 1; an empty list gives false.
            boolean has = false;
            for (ProjectDetailAssetBean bean : beans) {
                if (bean.get_is_new() == 1) {
                    has = true;
                    break;
                }
            }
            return has;
        }

        private List<String> buildTabLabels(int number) {
            List<String> labels = new ArrayList<>();
            // Ceiling of number / 5: 10 gives 2 tabs and 11 gives 3.
            int multiple = number % 5 == 0 ? number / 5 : number / 5 + 1;
            for (int i = 0; i < multiple; i++) {
                int label = i + 1;
                StringBuilder sb = new StringBuilder();
                // Each label spans five items, from label * 5 - 4 to label * 5, so the last range
                // can pass the child count; 12 children end with 11 - 15.
                sb.append(label * 5 - 4);
                sb.append(" - ");
                sb.append(label * 5);
                labels.add(sb.toString());
            }
            return labels;
        }
    }

    /**
     * 子栏目布局viewholder
     */
    public class ProjectSubHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout contentLayout;

        private TextView serialNumber;
        private ImageView typeIcon;

        private ImageView newIcon;

        private TextView titleView;
        private TextView labelView;

        private ImageView arrowIcon;
        private View bottomLine;

        private TextView lockDesc;

        public ProjectSubHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rv_sub_content);
            serialNumber = (TextView) itemView.findViewById(R.id.tv_serial_number);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_project_type);
            newIcon = (ImageView) itemView.findViewById(R.id.iv_project_new);

            titleView = (TextView) itemView.findViewById(R.id.tv_project_sub_title);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            lockDesc = (TextView) itemView.findViewById(R.id.tv_lock_des);

            // Only the content area takes taps, which go to the adapter's listener.
            contentLayout.setOnClickListener(this);
        }

        public void bind(ProjectDetailAssetBean bean) {
            serialNumber.setText(bean.get_number());

            // Unknown type or material values hide the icon rather than keep the one from a
            // recycled row.
            setTypeIcon(bean.getType(), bean.getMaterial_type(), typeIcon);
            titleView.setText(bean.getTitle());

            labelView.setText(bean.getProgress());

            // The same is_new test the main row uses when looking for new children.
            if (bean.get_is_new() == 1) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
            }
            // 解锁相关的描述信息
            if (!TextUtils.isEmpty(bean.getUnlockedMsg())) {
                lockDesc.setVisibility(View.VISIBLE);
                lockDesc.setText(bean.getUnlockedMsg());
            } else {
                lockDesc.setVisibility(View.GONE);
            }

            // With showLock off every row shows the plain arrow; with it on, an unlocked value
            // other than 1 shows the lock.
            if (showLock) {
                if (bean.getUnlocked() == 1)
                    arrowIcon.setImageResource(R.mipmap.x_search_tabulation_arrow);
                else
                    arrowIcon.setImageResource(R.mipmap.x_icon_courses_bag_lock);
            } else {
                arrowIcon.setImageResource(R.mipmap.x_search_tabulation_arrow);
            }

            // The flag is set by the main row's expand and toggle handling on the last inserted
            // child.
            if (bean.isLastItem()) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rv_sub_content) {
                if (itemClickListener != null) {
                    // The position counts main rows too, so it indexes the adapter's shared items
                    // list rather than a parent's child list.
                    itemClickListener.onSubItemClick(v, getLayoutPosition());
                }
            }
        }

        private void setTypeIcon(int type, int materialType, ImageView iv_project_type) {
            // Made visible first so a view hidden by an earlier bind shows again when the type is
            // known.
            iv_project_type.setVisibility(View.VISIBLE);
            if (type == 1) { // 课程
                iv_project_type.setImageResource(R.mipmap.x_msg_courses);
            } else if (type == 2) { // 素材
                if (materialType == 1) {   // 视频
                    iv_project_type.setImageResource(R.mipmap.x_msg_video);
                } else if (materialType == 2 || materialType == 3 || materialType == 6) {
                    iv_project_type.setImageResource(R.mipmap.x_msg_card);
                } else if (materialType == 4) {
                    iv_project_type.setImageResource(R.mipmap.x_msg_test);
                } else if (materialType == 5) { // 音频
                    iv_project_type.setImageResource(R.mipmap.x_msg_voice);
                } else if (materialType == 7) {
                    iv_project_type.setImageResource(R.mipmap.x_msg_training);
                } else {
                    iv_project_type.setVisibility(View.GONE);
                }
            } else if (type == 3) { // 训练
                iv_project_type.setImageResource(R.mipmap.x_msg_training);
            } else if (type == 4) { // 测试
                iv_project_type.setImageResource(R.mipmap.x_msg_test);
            } else if (type == 5) { // 问卷
                iv_project_type.setImageResource(R.mipmap.x_msg_questionnaire);
            } else if (type == 6) { // 直播
                iv_project_type.setImageResource(R.mipmap.x_msg_live);
            } else if (type == 7) {
                iv_project_type.setImageResource(R.mipmap.x_msg_training_1);
            } else if (type == 8) { // 活动
                iv_project_type.setImageResource(R.mipmap.x_msg_acticity);
            } else if (type == 9) {
                iv_project_type.setImageResource(R.mipmap.x_msg_chart);
            } else if (type == 10) { // 喜马课程
                iv_project_type.setImageResource(R.mipmap.course_xmly);
            } else if (type == 11) { // 喜马讲座
                iv_project_type.setImageResource(R.mipmap.book_xmly);
            } else {
                iv_project_type.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks for tab picks on main rows and for taps on sub rows; onTabChanged's third argument
     * receives the row's previously stored tab index.
     */
    public interface ProjectMainItemListener {
        /**
         * 主项目栏目tab切换监听
         */
        void onTabChanged(int mainPosition, int tab, int position);

        /**
         * 主栏目子栏目点击处理
         */
        void onSubItemClick(View view, int position);
    }

}
