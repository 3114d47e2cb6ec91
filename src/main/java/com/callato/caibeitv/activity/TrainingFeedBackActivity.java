/*
 * Collects a trainee's feedback on one training and submits it with a total score. The activity is
 * started with a TrainingBean, fetches the question JSON through TrainFeedbackRequest2, parses it
 * into TrainingFeedBackBean objects and shows them in a RecyclerView whose rows are a wheel-dialog
 * score picker, a four-button radio group or a free-text field, chosen by each question's type.
 * Every row writes into the shared answers map keyed by question id, and scored rows keep
 * totalScore and the header score text current. The beans remember each row's selection so
 * recycled rows can restore it. On submit, required questions are checked before the answers are
 * posted as a JSON array.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantouzi.wheelview.WheelView;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.entity.TrainOptionsBean;
import com.callato.caibeitv.entity.TrainingBean;
import com.callato.caibeitv.entity.TrainingFeedBackBean;
import com.callato.caibeitv.listener.OnItemClickListener;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.TrainFeedbackRequest;
import com.callato.caibeitv.network.request.TrainFeedbackRequest2;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.WheelDialog;
import com.callato.caibeitv.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingFeedBackActivity extends BaseActivity {
    /**
     * Intent extra key written by start and read back in onCreate, where the value is cast to
     * TrainingBean.
     */
    private static final String EXTRA_DATA = "data";
    public static String FEEDBACK_QUESTIONS_KEY = "train_feedback_questions";

    private TrainingBean trainingBean;
    private TextView nameTxt;
    TextView scoreTxt;
    private TextView submitBtn;
    private RecyclerView recyclerView;
    private ImageView noDataImg;

    /**
     * Running sum of the option keys chosen for every question whose isScore is true. Each bean
     * keeps its own contribution in scoreTmp, so choosing again replaces the old value instead of
     * adding to it.
     */
    int totalScore;
    /**
     * Question id to answer: the chosen option's key, or the trimmed text typed in. It is a map,
     * so answering again overwrites the entry. It is filled by the row holders and read only by
     * the submit handler.
     */
    Map<String,String> answers = new HashMap<>();
    private Dialog loadingDialog;

    /**
     * The same list instance is handed to the adapter as its items, so index i here is the row
     * shown with number i+1.
     */
    private List<TrainingFeedBackBean> questions = new ArrayList<TrainingFeedBackBean>();

    /**
     * Callers must pass a TrainingBean; onCreate casts the extra back to it, and initViews reads
     * it right away.
     */
    public static void start(Context context, TrainingBean bean) {
        Intent intent = new Intent(context, TrainingFeedBackActivity.class);
        intent.putExtra(EXTRA_DATA, bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_feedback);

        // Created once and reused: shown just before the submit request and dismissed in both of
        // its callbacks.
        loadingDialog=DialogUtils.createProgressDialog(this);

        Intent intent = getIntent();
        // The bean supplies the teacher name shown here, the training id sent on submit and the
        // bean passed to the detail screen after success.
        trainingBean = (TrainingBean) intent.getSerializableExtra(EXTRA_DATA);
        initViews();
    }

    private void initViews() {
        nameTxt = (TextView)findViewById(R.id.training_name);
        nameTxt.setText(trainingBean.teacherName);
        scoreTxt = (TextView)findViewById(R.id.score_txt);
        submitBtn = (TextView)findViewById(R.id.txt_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is built or sent while no question has an answer; only a toast is shown.
                if(answers.isEmpty())//一个也没填的话
                {
                    ToastUtils.getToast("一个也没填").show();
                }else{

                    //answers转JSONArray,id和answer
                    JSONArray array = new JSONArray();
                    List<String> ids = new ArrayList<>();
                    List<String> answerList = new ArrayList<>();
                    // HashMap iteration order is not question order, so the objects in the payload
                    // array come in no fixed order; each carries its own id.
                    for(Map.Entry<String,String> entry:answers.entrySet())
                    {
                        String id = entry.getKey();
                        ids.add(id);
                        String answer = entry.getValue();
                        answerList.add(answer);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id",id);
                            object.put("answer",answer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        array.put(object);
                    }
                    //判断是否有必填项没填
                    boolean hasNotFilled = false;
                    // Walks the questions in display order and stops at the first required one
                    // whose id has no answer. Its number in the toast is 1-based: a missing third
                    // question (i = 2) is reported as question 3.
                    for(int i=0;i<questions.size();i++)
                    {
                        if(questions.get(i).isRequired)
                        {
                            if(!ids.contains(questions.get(i).id))
                            {
                                hasNotFilled=true;
                                ToastUtils.getToast("第"+(i+1)+"题为必填题，请完善后提交。").show();
                                break;
                            }

                        }
                    }
                    // The loading dialog and the request are reached only when every required
                    // question has an answer.
                    if(!hasNotFilled){
                        loadingDialog.show();
                        //http请求
                        TrainFeedbackRequest request = new TrainFeedbackRequest(trainingBean.trainingId, array.toString(), totalScore) {
                            @Override
                            public void onSubmitFailed(String error) {
                                ToastUtils.getToast(error).show();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onSubmitSuc() {
                                loadingDialog.dismiss();
                                ToastUtils.getToast("培训反馈成功").show();
                                TrainingListActivity.shouldRefresh=true;
                                TrainingDetailActivity.start(TrainingFeedBackActivity.this,trainingBean,true);
                            }
                        };
                        HttpManager.getInstance().postWithContext(TrainingFeedBackActivity.this,request);
                    }
                }
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        noDataImg=(ImageView)findViewById(R.id.img_no_data);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Called after the layout manager is set, because parseQuestions attaches the adapter once
        // the response arrives.
        loadQuestions();
    }

    /**
     * Fetches the questions asynchronously. A success hands the raw string to parseQuestions; a
     * failure shows the error, hides the list and shows the no-data image.
     */
    private void loadQuestions() {
        //调用网络json
        TrainFeedbackRequest2 request2 = new TrainFeedbackRequest2() {
            @Override
            public void onQuestionsLoaded(String string) {
                parseQuestions(string);
            }

            @Override
            public void onGetFailure(String error) {
                ToastUtils.showToast(error);
                noDataImg.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        };
        HttpManager.getInstance().getWithContext(this,request2);
    }

    private String readLocalJson() {
        StringBuilder jsonBuilder = new StringBuilder();
        AssetManager assetManager = MainApplication.getInstance().getAssets();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open("training_feedback_json")));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            jsonBuilder.delete(0, jsonBuilder.length());
        }
        return jsonBuilder.toString().trim();
    }

    /**
     * Expects a JSON array of objects that each have id, title, desc, type, is_score and required
     * as strings. The two flags are true only for exactly "1". In the optional options array, each
     * option's "value" becomes the key that is stored as the answer and parsed as a score, and its
     * "title" becomes the text shown.
     */
    private void parseQuestions(String jsonStr) {
        JSONArray array = null;
        try {
            array = new JSONArray(jsonStr);
            List<TrainingFeedBackBean> trainingFeedBackBeen = new ArrayList<>();
            for(int i=0; i<array.length(); i++) {
                TrainingFeedBackBean questionBean = new TrainingFeedBackBean();
                JSONObject object = array.getJSONObject(i);
                String id = object.getString("id");
                String title = object.getString("title");
                String desc = object.getString("desc");
                String type = object.getString("type");
                // getString throws JSONException when a field is missing. The catch below then
                // skips the rest, so nothing from the response is added and no adapter is set.
                boolean isScore = object.getString("is_score").equals("1");
                boolean required = object.getString("required").equals("1");

                List<TrainOptionsBean> options = new ArrayList<>();
                if(object.has("options"))
                {
                    JSONArray optionsArray = object.getJSONArray("options");
                    for(int j=0;j<optionsArray.length();j++)
                    {
                        JSONObject optionsObject = optionsArray.getJSONObject(j);
                        TrainOptionsBean optionsBean = new TrainOptionsBean();
                        String key = optionsObject.getString("value");
                        String value = optionsObject.getString("title");
                        optionsBean.key=key;
                        optionsBean.value=value;
                        options.add(optionsBean);
                    }
                }
                //保存数据
                questionBean.id=id;
                questionBean.title=title;
                questionBean.desc=desc;
                questionBean.type=type;
                questionBean.isScore=isScore;
                questionBean.isRequired=required;
                questionBean.options=options;
                trainingFeedBackBeen.add(questionBean);
            }
            //赋值给RecyclerView的数据源
            questions.addAll(trainingFeedBackBeen);

            // The adapter shares the questions list itself rather than a separate list of its own.
            adapter = new QuestionAdapter(TrainingFeedBackActivity.this, questions);
            recyclerView.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private QuestionAdapter adapter;

    /**
     * The ordinals of these constants are the RecyclerView view types returned by getItemViewType
     * and matched again in onCreateViewHolder.
     */
    public enum ViewType{
        SELECT_SCORE,SELECT_SATISFACTION,EDIT_TEXT
    }

    private class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        private List<TrainingFeedBackBean> items = new ArrayList<TrainingFeedBackBean>();
        private OnItemClickListener itemClickListener;

        public QuestionAdapter(Context context, List<TrainingFeedBackBean> items) {
            this.context = context;
            this.items = items;

            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Maps each question type to a row kind: "single_choice" gets the wheel-dialog score
            // row, "radio" gets the four-button row, and any other type gets the text row.
            int viewType;
            TrainingFeedBackBean bean = items.get(position);
            if(bean.type.equals("single_choice"))
            {
                viewType= ViewType.SELECT_SCORE.ordinal();
            }else if(bean.type.equals("radio")){
                viewType=ViewType.SELECT_SATISFACTION.ordinal();
            }else{
                viewType=ViewType.EDIT_TEXT.ordinal();
            }

            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Dispatches to the matching holder's bindData. The position is passed on only to
            // number the title and the dialog heading.
            if (holder instanceof ScoreHolder)
                ((ScoreHolder) holder).bindData(items.get(position), position);
            else if(holder instanceof  RadioHolder)
                ((RadioHolder) holder).bindData(items.get(position), position);
            else if(holder instanceof EditTextHolder)
                ((EditTextHolder) holder).bindData(items.get(position), position);

            if (itemClickListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v,position);
                    }
                });
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Must stay in step with getItemViewType: each ordinal picks its layout and holder
            // class here.
            if (viewType==ViewType.SELECT_SCORE.ordinal()){
                View v = inflater.inflate(R.layout.view_feedback_select_score, parent, false);
                holder = new ScoreHolder(v);
            }else if(viewType==ViewType.SELECT_SATISFACTION.ordinal()){
                View v = inflater.inflate(R.layout.view_feedback_select_satisfaction, parent, false);
                holder = new RadioHolder(v);
            }else{
                View v = inflater.inflate(R.layout.view_feedback_edittext, parent, false);
                holder = new EditTextHolder(v);
            }

            return holder;
        }

        public void setOnClickListener(OnItemClickListener onItemClickListener){
            this.itemClickListener = onItemClickListener;
        }
    }

    //                                          EditText提问
    private class EditTextHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView desc;
        private EditText editText;

        public EditTextHolder(View itemView) {
            super(itemView);
            editText = (EditText)itemView.findViewById(R.id.edit_text);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
        }

        /**
         * Holders are recycled across questions, so each bind must detach the previous question's
         * watcher, restore this bean's text and attach a watcher bound to this bean.
         */
        public void bindData(final TrainingFeedBackBean bean,final int position){

            title.setText((position+1)+"、"+bean.title);
            if(bean.desc.equals("")){
                desc.setVisibility(View.GONE);
            }else{
                desc.setVisibility(View.VISIBLE);
                desc.setText(bean.desc);
            }

            //在加入监听前,需要取出上一条监听
            if(editText.getTag()!=null){
                // The watcher is kept in the view tag. Without removing it, the setText below
                // would fire the old watcher and overwrite the previous bean's editTxt and answer.
                TextWatcher oldWatcher = (TextWatcher)editText.getTag();
                editText.removeTextChangedListener(oldWatcher);
            }
            //恢复之前键入的数据
            if(bean.editTxt.length()!=0){
                // Restoring also re-puts the answer, which keeps answers in step with
                // bean.editTxt. At this point no watcher is attached yet.
                editText.setText(bean.editTxt);
                answers.put(bean.id,bean.editTxt);
            }else{
                editText.setText("");
            }
            //添加监听
            TextWatcher myEditTextWatcher=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The text is trimmed, so input made only of spaces counts as empty.
                    String answer = editText.getText().toString().trim();
                    // Only non-empty trimmed text is stored. Clearing the field removes the
                    // answer from both bean.editTxt and answers.
                    if(answer.length()!=0){
                        bean.editTxt=answer;
                        answers.put(bean.id,answer);
                    }else{
                        bean.editTxt="";
                        answers.remove(bean.id);
                    }
                }
            };
            editText.addTextChangedListener(myEditTextWatcher);
            editText.setTag(myEditTextWatcher);
        }
    }

    //                                          RadioGroup选择<满意度>
    private class RadioHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView desc;
        private RadioGroup radioGroup;
        private RadioButton radio1;
        private RadioButton radio2;
        private RadioButton radio3;
        private RadioButton radio4;

        public RadioHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            radioGroup = (RadioGroup)itemView.findViewById(R.id.radio_group);
            radio1 = (RadioButton)itemView.findViewById(R.id.radio_1);
            radio2 = (RadioButton)itemView.findViewById(R.id.radio_2);
            radio3 = (RadioButton)itemView.findViewById(R.id.radio_3);
            radio4 = (RadioButton)itemView.findViewById(R.id.radio_4);
        }

        /**
         * Expects at least four options: options 0 to 3 feed radio1 to radio4 in order, and
         * values.get(3) throws with fewer than four.
         */
        public void bindData(final TrainingFeedBackBean bean,final int position){

            //把key 和 value分别放入两个数组
            final List<String> values = new ArrayList<>();
            final List<String> keys = new ArrayList<>();
            for(TrainOptionsBean trainOptionsBean:bean.options){
                keys.add(trainOptionsBean.key);
                values.add(trainOptionsBean.value);
            }

            // Detached before the restore steps, so check and clearCheck do not run
            // onCheckedChanged, which would add this question's score to totalScore a second time.
            radioGroup.setOnCheckedChangeListener(null);

            //恢复选择的选项
            if(bean.selectRadioId!=-100){
                //做选择
                radioGroup.check(bean.selectRadioId);
                saveAnswer(bean.selectRadioId,bean,keys);
            }else{
                radioGroup.clearCheck();
            }
            radio1.setText(values.get(0));
            radio2.setText(values.get(1));
            radio3.setText(values.get(2));
            radio4.setText(values.get(3));

            // On each user choice: record the answer and button id, then, for scored questions,
            // swap the old contribution for the new one. Example: total 10 with this question at
            // 3; choosing key "5" gives 10 - 3 + 5 = 12.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    saveAnswer(checkedId,bean,keys);
                    bean.selectRadioId=checkedId;

                    // -1 for an id that is none of the four buttons, such as the -1 that
                    // RadioGroup reports when cleared; the score is then left alone.
                    int checkedIndex = indexOfRadio(checkedId);
                    if(bean.isScore && checkedIndex>=0){
                        // Integer.parseInt requires scored options to have integer keys; any other
                        // key throws NumberFormatException.
                        int scoreTmp = Integer.parseInt(keys.get(checkedIndex));
                        // A previous contribution is subtracted only when positive; a first choice
                        // finds scoreTmp not above zero and only adds.
                        if(bean.scoreTmp>0){
                            totalScore=totalScore-bean.scoreTmp;
                        }
                        bean.scoreTmp=scoreTmp;
                        totalScore+=scoreTmp;
                        scoreTxt.setText(totalScore+"分");

                    }

                }
            });



            title.setText((position+1)+"、"+bean.title);
            if(bean.desc.equals("")){
                desc.setVisibility(View.GONE);
            }else{
                desc.setVisibility(View.VISIBLE);
                desc.setText(bean.desc);
            }
        }

        /**
         * Turns a checked button view id into the option key at the same index. An id matching no
         * button leaves answers unchanged.
         */
        private void saveAnswer(int id, TrainingFeedBackBean bean, List<String> keys) {
            if(id==radio1.getId()){
                answers.put(bean.id,keys.get(0));
            }else if(id==radio2.getId()){
                answers.put(bean.id,keys.get(1));
            }else if(id==radio3.getId()){
                answers.put(bean.id,keys.get(2));
            }else if(id==radio4.getId()){
                answers.put(bean.id,keys.get(3));
            }
        }

        // 选项按钮id对应的选项下标,没有则返回-1
        private int indexOfRadio(int id) {
            if(id==radio1.getId()) return 0;
            if(id==radio2.getId()) return 1;
            if(id==radio3.getId()) return 2;
            if(id==radio4.getId()) return 3;
            return -1;
        }
    }

    //                                          弹窗选择<评分>
    class ScoreHolder extends RecyclerView.ViewHolder{
        TextView title;
        private TextView desc;
        private View scoreView;
        TextView scoreTxt;

        public ScoreHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            scoreView = itemView.findViewById(R.id.view_score);
            scoreTxt = (TextView) itemView.findViewById(R.id.txt_score);

        }

        /**
         * Rebuilds the key and value lists from the bean's options on every bind, in the same
         * order, so one index selects both the text shown and the answer stored.
         */
        public void bindData(final TrainingFeedBackBean bean, final int position){

            //把key 和 value分别放入两个数组
            final List<String> keys = new ArrayList<>();
            final List<String> values = new ArrayList<>();
            for(TrainOptionsBean trainOptionsBean:bean.options){
                keys.add(trainOptionsBean.key);
                values.add(trainOptionsBean.value);
            }
            // -100 means nothing has been picked yet. Otherwise selectScorePosition indexes into
            // both lists, restoring the shown text and re-putting the answer.
            if(bean.selectScorePosition!=-100){
                scoreTxt.setText(values.get(bean.selectScorePosition));
                answers.put(bean.id,keys.get(bean.selectScorePosition));
            }
            else{
                scoreTxt.setText("请选择分数");
            }
            // A new listener is set on every bind and captures this bean and these lists, so a
            // recycled row never edits the question it showed before.
            scoreView.setOnClickListener(new ScoreClickListener(this, position, bean, values, keys));

            title.setText((position+1)+"、"+bean.title);
            if(bean.desc.equals("")){
                desc.setVisibility(View.GONE);
            }else{
                desc.setVisibility(View.VISIBLE);
                desc.setText(bean.desc);
            }
        }

        /**
         * Keeps the holder, bean, position and option lists so the dialog callback can update the
         * right row and answer after the dialog closes.
         */
        class ScoreClickListener implements View.OnClickListener {
            final ScoreHolder holder;
            final int position;
            final TrainingFeedBackBean bean;
            final List<String> values;
            final List<String> keys;

            ScoreClickListener(ScoreHolder scoreHolder, int position, TrainingFeedBackBean bean, List<String> values, List<String> keys) {
                holder=scoreHolder;
                this.position=position;
                this.bean=bean;
                this.values=values;
                this.keys=keys;
            }

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. It is pre-positioned only when a choice
                // exists; the -100 sentinel fails the >= 0 test.
                WheelDialog wheelDialog = new WheelDialog(holder.title.getContext());
                wheelDialog.setTitle((position+1)+"、"+bean.title);
                wheelDialog.setItems(values);
                if(bean.selectScorePosition>=0){
                    wheelDialog.setSelectedIndex(bean.selectScorePosition);
                }
                wheelDialog.setListener(new ScoreSelectListener(this, wheelDialog));
                wheelDialog.show();
            }

            /**
             * Receives the wheel dialog's result and applies it through the enclosing click
             * listener's bean, holder and lists.
             */
            class ScoreSelectListener implements WheelDialog.WheelSelectListener
            {
                final ScoreClickListener clickListener;

                final WheelDialog dialog;


                ScoreSelectListener(ScoreClickListener clickListener, WheelDialog wheelDialog) {
                    this.clickListener=clickListener;
                    dialog=wheelDialog;
                }

                @Override
                public void onWheelSelected(WheelView wheelView, int position) {

                }

                @Override
                public void onSelected(int position) {

                    clickListener.bean.selectScorePosition=position;
                    clickListener.holder.scoreTxt.setText(clickListener.values.get(position));
                    answers.put(clickListener.bean.id, clickListener.keys.get(position));
                    if(clickListener.bean.isScore){
                        int scoreTmp = Integer.parseInt(clickListener.keys.get(position));
                        if(clickListener.bean.scoreTmp>0){
                            totalScore=totalScore-clickListener.bean.scoreTmp;
                        }
                        clickListener.bean.scoreTmp=scoreTmp;
                        totalScore+=scoreTmp;
                        // Qualified with the activity because ScoreHolder has its own scoreTxt
                        // field, which shows only this row's choice; the header shows the total.
                        TrainingFeedBackActivity.this.scoreTxt.setText(totalScore+"分");

                    }
                    // Dismissed only after the answer, bean and score have all been updated.
                    dialog.dismiss();
                }

            }
        }
    }

}
