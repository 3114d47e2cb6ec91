/*
 * Shows one question of a question bank page and collects the answer to it, in an editable mode or
 * a read-only mode chosen by showStatus. initViews binds every view once and builds the input from
 * questionType: a single answer box, a slider from data.get(0).start to end, or a set of numbered
 * blanks. In read-only mode it fills those inputs from the matching submitted answer and adds the
 * parse, the standard answers and a score label. Edits are written straight into
 * questionBankBean.data.get(0) and reported through pageListener and an UnresponseEvent. A photo
 * answer can also be attached: permission check, camera capture, image rotation off the main
 * thread, upload, then the returned URL is stored in the draft.
 */
package com.callato.caibeitv.fragment.questionbank;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.QuestionBankActivity;
import com.callato.caibeitv.entity.AnswerBean;
import com.callato.caibeitv.entity.AnswerListBean;
import com.callato.caibeitv.entity.ExamItemBean;
import com.callato.caibeitv.entity.QuestionBankListBean;
import com.callato.caibeitv.entity.UnresponseEvent;
import com.callato.caibeitv.listener.TextChangeListener;
import com.callato.caibeitv.ui.view.QuillView;
import com.callato.caibeitv.ui.view.SpannableTextView;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.ImageViewerDialog;
import com.callato.caibeitv.ui.view.seekbar.SignSeekBar;
import com.callato.caibeitv.utils.BitmapUtil;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.QiniuUploadUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UriUtils;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * State such as questionBankBean, showStatus, answer, examItem, pageListener, position,
 * takePhotoEnable and activity is not declared here and comes from the superclass. Instances are
 * built through one of the two newInstance factories.
 */
public class QuestionBankFragment extends BaseQuestionBankFragment implements View.OnClickListener {

    /**
     * Request code for the camera intent. onActivityResult reacts only to this code, and only when
     * the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_CAMERA = 100;


    private SignSeekBar seekBar;

    private LinearLayout questionView;

    private View commentView;
    private ImageView questionImage;
    private SpannableTextView titleText;
    private QuillView questionQuill;
    private EditText answerEdit;
    /**
     * The submitted answer whose answerId equals this question's id. It is set only in read-only
     * mode and stays null when no entry matches, so every later read checks it first.
     */
    private AnswerListBean myAnswer;
    private View parseView;
    private TextView parseText;
    private QuillView parseQuill;
    private TextView maxNumText,minNumText,maxText,minText;
    private View answerView;
    private TextView standAnswerText;
    private TextView scoreStateText;

    private LinearLayout photographLayout;
    private FrameLayout addPhotographLayout;
    private LinearLayout pictureLayout;
    private ImageView pictureImage;
    private TextView deletePhotographText;

    /**
     * Created on the first tap on the picture and reused for later taps.
     */
    private ImageViewerDialog imageSelectDialog;

    //网络图片上传 loadingDialog 和拍照图片
    private Dialog loadingDialog;
    /**
     * Content URI the camera writes to. It is set when the take-photo item is chosen and read back
     * in onActivityResult to find the saved file.
     */
    private Uri photoUri;


    /**
     * Only inflates the layout. The views are looked up later in onViewCreated, because getView()
     * returns null until this method has returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_bank, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before bindClickListeners, because the click listeners are set on
        // fields that initViews fills.
        initViews();
        bindClickListeners();
    }

    /**
     * The 101 here must match the code given to requestPermissions. After the user grants all
     * three permissions, EasyPermissions calls this method again, which now finds them held and
     * opens the photo sheet.
     */
    @AfterPermissionGranted(101)
    private void methodRequiresPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Already have permission, do the thing
            showPhotoSheet();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "拍照需要相机和存储权限",
                    101, perms);
        }
    }

    private void bindClickListeners() {
        addPhotographLayout.setOnClickListener(this);
        pictureImage.setOnClickListener(this);
        deletePhotographText.setOnClickListener(this);
    }

    private void initViews() {
        // Every lookup goes through getView(), so initViews only works once the fragment has a
        // view.
        seekBar = (SignSeekBar) getView().findViewById(R.id.seek_bar);
        questionView = (LinearLayout) getView().findViewById(R.id.question_view);
        commentView = getView().findViewById(R.id.comment_view);
        questionImage = (ImageView)getView(). findViewById(R.id.img_question);
        titleText = (SpannableTextView) getView().findViewById(R.id.txt_title);
        questionQuill = (QuillView) getView().findViewById(R.id.quill_view);
        parseView = getView().findViewById(R.id.view_parse);
        parseText = (TextView) getView().findViewById(R.id.txt_parse);
        parseQuill = (QuillView) getView().findViewById(R.id.parse_quill_view);
        maxNumText =(TextView) getView().findViewById(R.id.txt_max_num);
        maxText =(TextView) getView().findViewById(R.id.txt_max);
        minNumText =(TextView) getView().findViewById(R.id.txt_min_num);
        minText =(TextView) getView().findViewById(R.id.txt_min);
        answerView =getView(). findViewById(R.id.view_answer);
        standAnswerText =(TextView) getView().findViewById(R.id.txt_stand_answer);
        scoreStateText =(TextView) getView().findViewById(R.id.score_state);

        photographLayout = (LinearLayout) getView().findViewById(R.id.ll_photograph);
        addPhotographLayout = (FrameLayout)getView(). findViewById(R.id.fl_add_photograph);
        pictureLayout = (LinearLayout)getView(). findViewById(R.id.ll_picture);
        pictureImage = (ImageView)getView(). findViewById(R.id.iv_picture);
        deletePhotographText = (TextView)getView(). findViewById(R.id.tv_delete_photograph);

        answerEdit = (EditText) getView().findViewById(R.id.answer_edit);
        // The watcher is attached before the read-only setText calls further down. Those calls
        // fire it too, and the showStatus guard keeps them from overwriting the draft or posting
        // events.
        answerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!showStatus) {
                    // The trimmed text replaces the draft answer of the first data entry. For
                    // example, "  abc " is stored as "abc", and whitespace alone counts as empty.
                    String answer = answerEdit.getText().toString().trim();
                    questionBankBean.data.get(0).answer = answer;
                    // An UnresponseEvent is posted on every text change, before the page state is
                    // reported.
                    EventBus.getDefault().post(new UnresponseEvent());
                    if (pageListener != null) {
                        // 1: answered, 3: required but empty, 0: empty
                        pageListener.onAnswerStateChanged(position, answer.length() > 0 ? 1 :
                                (questionBankBean.mustAnswer ? 3 : 0));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (showStatus) {//可读，显示答案、解析、分数
            // Linear scan for this question's submitted answer, where the first equal id wins. In
            // read-only mode answer must be non-null, because its answerList is read without a
            // check.
            for (int i = 0; i < answer.answerList.size(); i++) {
                if (questionBankBean.questionId.equals(answer.answerList.get(i).answerId)) {
                    myAnswer = answer.answerList.get(i);
                    break;
                }
            }

            // The parse block appears only when parse text exists. Rich text goes to the Quill
            // view as a JSON string and is registered through addQuill and the activity's
            // setupRichText; otherwise it is shown as plain text.
            if(!TextUtils.isEmpty(questionBankBean.parse)){
                parseView.setVisibility(View.VISIBLE);
                if (questionBankBean.is_rich_text){
                    parseText.setVisibility(View.GONE);
                    parseQuill.setVisibility(View.VISIBLE);
                    parseQuill.setJsonString(questionBankBean.parse);
                    addQuill(parseQuill);
                    ((QuestionBankActivity)getActivity()).setupRichText(parseQuill);
                }else {
                    parseText.setText(questionBankBean.parse);
                    parseText.setVisibility(View.VISIBLE);
                    parseQuill.setVisibility(View.GONE);
                }
            }

            // For standard answers ["a", "b"] the text becomes "1、a\n2、b\n", one numbered line per
            // entry. With an empty list the answer view keeps whatever visibility the layout gives
            // it.
            if(questionBankBean.answers_fill.size()>0){
                answerView.setVisibility(View.VISIBLE);
                StringBuilder  fillBuilder=new StringBuilder();
                for(int i=0;i<questionBankBean.answers_fill.size();i++){
                    fillBuilder.append(i+1).append("、").append(questionBankBean.answers_fill.get(i)).append("\n");
                }
                standAnswerText.setText(fillBuilder.toString());
            }
            // Status shows in three states. A checked answer shows its score in green, but the
            // score view is hidden without an exam item or if the exam hides scores. An unchecked
            // answer is yellow, and no matching answer is red.
            if (showStatus) {
                scoreStateText.setVisibility(View.VISIBLE);
                boolean hasAnswer = false;
                AnswerListBean answerListBean = null;
                // This scan compares ids ignoring case and keeps its own result, apart from
                // myAnswer.
                for (int i = 0; i < answer.answerList.size(); i++) {
                    String answerId = answer.answerList.get(i).answerId;
                    if (answerId.equalsIgnoreCase(questionBankBean.questionId)) {
                        hasAnswer = true;
                        answerListBean = answer.answerList.get(i);
                        break;
                    }
                }
                if (hasAnswer) {
                    if (answerListBean != null) {
                        if (answerListBean.isRead) {
                            if (examItem != null && examItem.is_visible) {
                                scoreStateText.setText(answerListBean.score + "分");
                                scoreStateText.setTextColor(ContextCompat.getColor(activity, R.color.green_1));
                            } else {
                                scoreStateText.setVisibility(View.GONE);
                            }

                        } else {
                            scoreStateText.setText(R.string.un_check);
                            scoreStateText.setTextColor(ContextCompat.getColor(activity, R.color.yellows_1));
                        }
                    } else {
                        // Reached only when the matching list entry is itself null.
                        scoreStateText.setVisibility(View.GONE);
                    }
                } else {
                    scoreStateText.setText(R.string.un_answer);
                    scoreStateText.setTextColor(ContextCompat.getColor(activity, R.color.red_1));
                }
            }
        }

        // These lines run for every question type and read data.get(0) without a check, so data
        // must hold at least one entry. A range label with empty text is hidden instead of being
        // shown blank.
        minNumText.setText(questionBankBean.data.get(0).start+"");
        maxNumText.setText(questionBankBean.data.get(0).end+"");
        if (TextUtils.isEmpty(questionBankBean.data.get(0).maxStr)){
            maxText.setVisibility(View.GONE);
        }else {
            maxText.setText(questionBankBean.data.get(0).maxStr);
        }
        if (TextUtils.isEmpty(questionBankBean.data.get(0).minStr)){
            minText.setVisibility(View.GONE);
        }else {
            minText.setText(questionBankBean.data.get(0).minStr);
        }

        // The question image is loaded only when a URL is present; otherwise the image view keeps
        // its layout visibility.
        if(!TextUtils.isEmpty(questionBankBean.questionImg)){
            questionImage.setVisibility(View.VISIBLE);
            Glide.with(activity).load(questionBankBean.questionImg).placeholder(R.color.image_bg).into(questionImage);
        }

        // The title is built as markup: a type icon resource id wrapped in SpannableTextView's tag
        // markers, a space, an optional required icon, the title text, and an optional score. The
        // result is handed to titleText.
        StringBuilder builder = new StringBuilder();
        // Type 4 uses the single answer box, type 5 the slider, and type 6 either numbered blanks
        // or the single box. Any other type gets no answer input and no type icon.
        switch (questionBankBean.questionType) {
            case 4: {
                builder.append(SpannableTextView.TAG_START).append(R.mipmap.icon_subject_question)
                        .append(SpannableTextView.TAG_END);
                questionView.setVisibility(View.VISIBLE);
                if (showStatus) {
                    answerEdit.setEnabled(false);
                    // In read-only mode the box is disabled and shows the submitted text, or stays
                    // empty when nothing matched.
                    answerEdit.setText(myAnswer != null ? myAnswer.answer:"");
                    if(takePhotoEnable&&myAnswer!=null){
                        if (TextUtils.isEmpty(myAnswer.answer_picture)) {
                            pictureLayout.setVisibility(View.GONE);
                        } else {
                            pictureLayout.setVisibility(View.VISIBLE);
                            Glide.with(this).load(myAnswer.answer_picture).placeholder(R.mipmap.bg_default_all_course).into(pictureImage);
                        }
                    }
                } else {
                    // In edit mode the box height is capped at 150 dp, converted to pixels for the
                    // current screen.
                    answerEdit.setMaxHeight(DeviceInfoUtil.dip2px(activity, 150));
                }

            }
            break;
            case 5: {
                builder.append(SpannableTextView.TAG_START).append(R.mipmap.icon_subject_evaluate)
                        .append(SpannableTextView.TAG_END);
                commentView.setVisibility(View.VISIBLE);
                // With start 1 and end 5 the slider runs from 1 to 5 in four sections, one per
                // whole step. end must be greater than start to give a positive section count.
                int start = questionBankBean.data.get(0).start;
                int end = questionBankBean.data.get(0).end;

                seekBar.getConfigBuilder().min((float) start).max((float) end).sectionCount(end - start).textSize(16).build();
                seekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
                    @Override
                    public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                        if (!showStatus) {
                            // A slider move stores the integer progress as text, so 3 becomes "3".
                            // It always reports state 1, so any move counts as answered.
                            questionBankBean.data.get(0).answer = progress + "";
                            if (pageListener != null) {
                                pageListener.onAnswerStateChanged(position, 1);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SignSeekBar seekBar, int progress, float progressFloat) {
                    }

                    @Override
                    public void onStopTrackingTouch(SignSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                    }
                });
                if (showStatus) {//不可修改
                    seekBar.setEnabled(false);
                    if (myAnswer != null && !TextUtils.isEmpty(myAnswer.answer)) {
                        // In read-only mode the saved text is parsed back to an int, the reverse
                        // of the listener's conversion.
                        seekBar.setProgress(Integer.parseInt(myAnswer.answer));
                    }
                }
            }
            break;
            case 6: {
                builder.append(SpannableTextView.TAG_START).append(R.mipmap.icon_subject_fill)
                        .append(SpannableTextView.TAG_END);
                questionView.setVisibility(View.VISIBLE);
                int count = questionBankBean.answers_option_count;

                // A positive answers_option_count turns the question into that many separate
                // blanks. Zero or less falls back to the single answer box.
                if (count > 0) {//多填空
                    questionView.removeAllViews();
                    // The draft array is created only once, so answers typed earlier survive a
                    // rebuild of the views. With count 3 it starts as three empty strings.
                    if (questionBankBean.data.get(0).answerList == null) {
                        questionBankBean.data.get(0).answerList = new String[count];
                        for (int i = 0; i < count; i++) {
                            questionBankBean.data.get(0).answerList[i] = "";
                        }
                    }

                    JsonArray jsonArray = null;
                    // In read-only mode the submitted answer is read as a JSON array with one
                    // string per blank. An empty or unparsable value leaves jsonArray null and
                    // every blank empty.
                    if (myAnswer != null && showStatus) {
                        String answerJsonString = myAnswer.answer;
                        try {
                            if (!TextUtils.isEmpty(answerJsonString)) {
                                jsonArray = (JsonArray) new JsonParser().parse(answerJsonString);
                            }
                        } catch (Exception e) {
                            // invalid answer JSON: leave the blanks empty
                        }
                    }

                    for (int i = 0; i < count; i++) {

                        // index is captured so each watcher writes only to its own slot in the
                        // draft array.
                        final int index = i;
                        View child = View.inflate(activity, R.layout.item_ques_anser, null);
                        TextView numText = (TextView) child.findViewById(R.id.tv_num);
                        numText.setText(String.valueOf(i+1));
                        final EditText answerItemEdit = (EditText) child.findViewById(R.id.et_anser);
                        questionView.addView(child);

                        if (showStatus) {
                            answerItemEdit.setEnabled(false);
                            // A submitted array shorter than count fills only the first blanks.
                            // For example, two values for three blanks leaves the third one empty.
                            if (jsonArray != null && jsonArray.size() > i) {
                                answerItemEdit.setText(jsonArray.get(i).getAsString());
                            }

                            if (takePhotoEnable&&myAnswer!=null) {
                                if (TextUtils.isEmpty(myAnswer.answer_picture)) {
                                    pictureLayout.setVisibility(View.GONE);
                                } else {
                                    pictureLayout.setVisibility(View.VISIBLE);
                                    Glide.with(this).load(myAnswer.answer_picture).placeholder(R.mipmap.bg_default_all_course).into(pictureImage);
                                }
                            }
                        } else {
                            // The draft text is restored before the watcher is attached, so
                            // restoring it is not treated as an edit.
                            answerItemEdit.setText(questionBankBean.data.get(0).answerList[i]);
                            answerItemEdit.addTextChangedListener(new TextChangeListener() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (!showStatus) {
                                        String answer = answerItemEdit.getText().toString().trim();
                                        questionBankBean.data.get(0).answerList[index] = answer;
                                        EventBus.getDefault().post(new UnresponseEvent());
                                        if (pageListener != null) {
                                            // The question counts as answered only when every
                                            // blank is non-empty. With blanks "x", "", "y" the
                                            // reported state is 3 if the question is required and
                                            // 0 if not.
                                            boolean allAnswered = true;
                                            for (int i = 0; i < questionBankBean.data.get(0).answerList.length; i++) {
                                                if (TextUtils.isEmpty(questionBankBean.data.get(0).answerList[i])) {
                                                    allAnswered = false;
                                                    break;
                                                }
                                            }
                                            pageListener.onAnswerStateChanged(position, allAnswered ? 1 :
                                                    (questionBankBean.mustAnswer ? 3 : 0));
                                        }
                                    }
                                }
                            }
                            );
                        }
                    }
                } else {//单填空
                    if (showStatus) {
                        answerEdit.setEnabled(false);
                        answerEdit.setText(myAnswer != null ? myAnswer.answer:"");
                        if (takePhotoEnable&&myAnswer!=null) {
                            if (TextUtils.isEmpty(myAnswer.answer_picture)) {
                                pictureLayout.setVisibility(View.GONE);
                            } else {
                                pictureLayout.setVisibility(View.VISIBLE);
                                Glide.with(this).load(myAnswer.answer_picture).placeholder(R.mipmap.bg_default_all_course).into(pictureImage);
                            }
                        }
                    } else {
                        answerEdit.setMaxHeight(DeviceInfoUtil.dip2px(activity, 150));
                    }
                }
            }
            break;
            default:
                break;
        }
        // The space separates the type icon from the rest of the title. It is appended even for
        // types that added no icon.
        builder.append(" ");

        if (questionBankBean.mustAnswer) {
            builder.append(SpannableTextView.TAG_START)
                    .append(R.mipmap.icon_must_answer)
                    .append(SpannableTextView.TAG_END)
                    .append(" ");
        }

        if (questionBankBean.is_rich_text){
            questionQuill.setVisibility(View.VISIBLE);
            questionQuill.setJsonString(questionBankBean.questionTitle);
            addQuill(questionQuill);
            ((QuestionBankActivity)getActivity()).setupRichText(questionQuill);
        }else {
            questionQuill.setVisibility(View.GONE);
            builder.append(questionBankBean.questionTitle);
        }

        // The score is added as small grey HTML-style text; a score of "5" adds "[5分]". This
        // happens only when the exam item exists and its is_visible flag is set.
        if(!TextUtils.isEmpty(questionBankBean.score)&&examItem!=null&&examItem.is_visible){//分数
            builder.append(" ").append("<small><font color='#999999'>" + "["+questionBankBean.score+"分]" + "</font></small>");
        }

        titleText.setText(builder);
        // For rich text the built markup becomes the Quill view's fallback text and the plain
        // title view is hidden.
        if (questionBankBean.is_rich_text){
            titleText.setVisibility(View.GONE);
            questionQuill.setFallbackText(builder.toString());
        }else {
            titleText.setVisibility(View.VISIBLE);
        }

        // In read-only mode the add and delete controls are hidden, and the submitted picture was
        // already set in the type branches above. In edit mode a stored draft URL hides the add
        // button and shows that picture instead.
        if (takePhotoEnable) {
            photographLayout.setVisibility(View.VISIBLE);
            if (showStatus) {
                addPhotographLayout.setVisibility(View.GONE);
                // INVISIBLE rather than GONE, so the delete label keeps its space in the layout.
                deletePhotographText.setVisibility(View.INVISIBLE);
            } else {
                String url = questionBankBean.data.get(0).answer_picture;
                if (TextUtils.isEmpty(url)) {
                    addPhotographLayout.setVisibility(View.VISIBLE);
                } else {
                    addPhotographLayout.setVisibility(View.GONE);
                    pictureLayout.setVisibility(View.VISIBLE);
                    Glide.with(this).load(url).placeholder(R.mipmap.bg_default_all_course).into(pictureImage);
                }
                deletePhotographText.setVisibility(View.VISIBLE);
            }
        } else {
            photographLayout.setVisibility(View.GONE);
        }
    }


    private void showPhotoSheet() {
        new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                .sheet(R.menu.exam_select_item)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case R.id.take_photos://拍照
                                // The file name is the current time in milliseconds plus ".jpg",
                                // so each capture gets a fresh name.
                                photoUri = UriUtils.getProviderUri(getActivity(), System.currentTimeMillis() + ".jpg");
                                Intent intent = BitmapUtil.buildImageCaptureIntent(photoUri);
                                // Started from the fragment, so the result comes back to this
                                // fragment's onActivityResult.
                                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                                break;
                            case R.id.cancel:
                                dialogInterface.dismiss();
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code is ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    if (photoUri != null) {
                        // The content URI is turned back into a file path before processing.
                        processPhotoPath(UriUtils.getPath(getActivity(),photoUri));
                    } else {
                        ToastUtils.showToast("获取拍照失败，请重试");
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_add_photograph:
                methodRequiresPermission();
                break;
            case R.id.iv_picture:
                // The viewer is created lazily and reused. If it is already showing, it is
                // dismissed before show() is called again.
                if (imageSelectDialog == null) {
                    imageSelectDialog = new ImageViewerDialog(getActivity());
                }
                if (imageSelectDialog.isShowing()) {
                    imageSelectDialog.dismiss();
                }
                imageSelectDialog.show();

                // Read-only mode shows the submitted picture; edit mode shows the current draft
                // picture.
                if (showStatus&&myAnswer!=null) {
                    imageSelectDialog.loadImage(myAnswer.answer_picture);
                } else {
                    imageSelectDialog.loadImage(questionBankBean.data.get(0).answer_picture);
                }
                break;
            case R.id.tv_delete_photograph:
                // Deleting only swaps the views and clears the draft URL. Nothing here removes the
                // uploaded file.
                pictureLayout.setVisibility(View.GONE);
                addPhotographLayout.setVisibility(View.VISIBLE);
                questionBankBean.data.get(0).answer_picture = null;
                break;
        }
    }

    /**
     * Edit-mode factory: stores neither an answer nor a SHOW_STATUS key. The key strings must
     * match wherever the arguments are read back.
     */
    public static QuestionBankFragment newInstance(int position, QuestionBankListBean bean, int size,
                                                   boolean takePhotoEnable, ExamItemBean examItem) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("bean", bean);
        bundle.putInt("size", size);
        bundle.putSerializable("EXAMITEMBEAN", examItem);
        bundle.putBoolean("take_photo_enable", takePhotoEnable);
        QuestionBankFragment fragment = new QuestionBankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory that also stores the submitted answers and the read-only flag under "answer" and
     * "SHOW_STATUS".
     */
    public static QuestionBankFragment newInstance(int position, QuestionBankListBean bean,
                                                   AnswerBean answerBean, int size,
                                                   boolean showStatus, boolean takePhotoEnable,
                                                   ExamItemBean examItem) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("bean", bean);
        bundle.putInt("size", size);
        bundle.putSerializable("answer", answerBean);
        bundle.putSerializable("EXAMITEMBEAN", examItem);
        bundle.putBoolean("SHOW_STATUS", showStatus);
        bundle.putBoolean("take_photo_enable", takePhotoEnable);
        QuestionBankFragment fragment = new QuestionBankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void processPhotoPath(final String path) {
        // A null or empty path, a missing file and a zero-length file all get the same toast and
        // return before any dialog is shown.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.getToast(R.string.invaledate_path).show();
            return;
        }
        final File photoFile = new File(path);
        if (!photoFile.exists() || photoFile.length() == 0) {
            ToastUtils.getToast(R.string.invaledate_path).show();
            return;
        }
        //请求上传
        if (loadingDialog == null) {
            // The progress dialog is created once per fragment and reused. It stays up through
            // rotation and upload, and only onError or the upload callback dismisses it.
            loadingDialog = DialogUtils.createProgressDialog(getActivity());
        }
        loadingDialog.show();

        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // RoateImage runs on an io thread and returns the path that gets uploaded. onNext
                // then starts the upload from the main thread.
                subscriber.onNext(BitmapUtil.RoateImage(path));
                subscriber.onCompleted();

            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure while preparing the image closes the dialog and shows the
                // upload-failed toast.
                loadingDialog.dismiss();
                ToastUtils.showToast("图片上传失败");
            }

            @Override
            public void onNext(String s) {
                uploadPicture(s);
            }

        });
    }

    private void uploadPicture(String filePath) {
        // The listener treats status 0 as success; any other value shows the failure toast.
        QiniuUploadUtils.get().uploadHeadPic(filePath, new QiniuUploadUtils.UploadStatusListener() {
            @Override
            public void onSendFinish(@NotNull final String url, @NotNull String key, final int status) {
                // The callback switches to the UI thread before touching views. If the fragment no
                // longer has an activity, the result is dropped.
                Activity hostActivity = getActivity();
                if (hostActivity == null) {
                    return;
                }
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (status == 0) {
                            pictureLayout.setVisibility(View.VISIBLE);
                            Glide.with(QuestionBankFragment.this).load(url).placeholder(R.mipmap.bg_default_all_course).into(pictureImage);
                            // Storing the returned URL in the first data entry makes it the draft
                            // answer picture, which the delete action clears again.
                            questionBankBean.data.get(0).answer_picture = url;
                        } else {
                            ToastUtils.showToast("图片上传失败");
                        }
                    }
                });
            }

            @Override
            public void onProgress(@NotNull String key, double percent) {
            }

        });
    }
}
