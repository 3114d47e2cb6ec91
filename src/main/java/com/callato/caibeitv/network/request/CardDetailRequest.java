/*
 * Fetches one knowledge card and turns its JSON into a CardBean for the subclass. The constructor
 * stores the three ids that url() places in the query string, and the base callback then delivers
 * either onSuccess or onFaliled. onSuccess parses in three guarded stages. The first reads the
 * envelope and the info object. The second reads the material collection with its audios,
 * materials and optional tests. The third hands the finished bean to onGetSuc. A rejected status
 * ends in onGetFailure with the server's message, and an exception in any stage ends in
 * onGetFailure with the get_msg_error string.
 */
package com.callato.caibeitv.network.request;

import android.text.TextUtils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.entity.CardAudioBean;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CardListBean;
import com.callato.caibeitv.entity.MeasureBean;
import com.callato.caibeitv.entity.MeasureOptionsBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识卡片
 */
public abstract class CardDetailRequest extends BaseCallback {

    /**
     * url() sends these as the material, kb and chapter query parameters.
     */
    private String materialId;
    private String chapterId;
    private String kbId;

    /**
     * Argument order differs from field order: the knowledge base id, the chapter id, then the
     * material id.
     */
    public CardDetailRequest(String kbId, String chapterId, String materialId) {
        this.materialId = materialId;
        this.kbId = kbId;
        this.chapterId = chapterId;
    }



    /**
     * Calls the base handler first, then passes the error's message to the subclass.
     */
    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode errorCode) {
        super.onFaliled(errorCode);
        onGetFailure(errorCode.msg);
    }



    /**
     * The result reaches the caller only through onGetSuc or onGetFailure. The locals below are
     * declared outside the first try so that later stages can use what the first stage parsed.
     */
    @Override
    public void onSuccess(String str) {
        super.onSuccess(str);
        JSONObject infoObject;
        CardBean cardBean;
        String title;
        String classId;
        try{
            JSONObject jsonObject = new JSONObject(str);
            String msg = Utils.getMsg(jsonObject);
            // A rejected status stops parsing here with the server's own message, and no CardBean
            // is built.
            if (Utils.validationStatusCode(jsonObject)) {
                // getJSONObject throws when data or info is missing, so the catch below handles it
                // instead of a null being passed on.
                infoObject = jsonObject.getJSONObject("data").getJSONObject("info");
                cardBean = new CardBean();
                classId = infoObject.optString("id");
                title = infoObject.optString("title");
            }else {
                onGetFailure(msg);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            // Every exception, JSON or otherwise, is handled the same way: a generic localized
            // message goes to the subclass and the exception goes to the crash reporter. The
            // return stops the later stages from running on unset locals.
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            return;
        }

        // Keys read with get* are required, and a missing one aborts the whole card. Keys read
        // with opt* fall back to defaults; for example, a missing "landspace" gives 0, so
        // isLandspace is false.
        try {
            JSONObject collection = infoObject.getJSONObject("_material_collection");
            int material_count = collection.getInt("material_count");
            // The value is compared as the string "1", so any other value, such as "0" or "true",
            // means no cover.
            boolean _show_cover = "1".equals(collection.getString("_show_cover"));
            cardBean.isLandspace = collection.optInt("landspace") == 1;
            JSONObject teacher = collection.getJSONObject("teacher");
            String teacher_id = teacher.getString("teacher_id");
            String name = teacher.getString("name");
            String avatar = teacher.getString("avatar");
            String avatar_thumb = teacher.getString("avatar_thumb");
            // _from is optional and becomes an empty string when absent.
            String from = teacher.optString("_from");
            // optJSONObject gives null when "type_data" is absent, and the card then has no
            // audio.
            JSONObject typeDate = collection.optJSONObject("type_data");
            List<CardAudioBean> cardAudioBeens = new ArrayList<>();
            if(typeDate != null && typeDate.has("audios")){
                JSONArray typeDateArray = typeDate.optJSONArray("audios");
                // Each audio entry is read with opt* calls, so a missing start, end or duration
                // becomes 0 and a missing title, url or collection becomes an empty string.
                for(int i = 0; i < typeDateArray.length();i++){
                    JSONObject audiosObject = typeDateArray.getJSONObject(i);
                    CardAudioBean cardAudioBean = new CardAudioBean();
                    int audio_id = audiosObject.optInt("audio_id");
                    String audiosTitle = audiosObject.optString("title");
                    int audioStart = audiosObject.optInt("start");
                    int audioEnd = audiosObject.optInt("end");
                    int audioDuration = audiosObject.optInt("duration");
                    String audioUrl = audiosObject.optString("url");
                    cardAudioBean.audioId = audio_id;
                    cardAudioBean.collection = audiosObject.optString("collection");
                    cardAudioBean.title = audiosTitle;
                    cardAudioBean.start = audioStart;
                    cardAudioBean.end = audioEnd;
                    cardAudioBean.duration = audioDuration;
                    cardAudioBean.url = audioUrl;
                    cardAudioBeens.add(cardAudioBean);
                }
            }
            // Materials are kept in server order. The sort value is stored on each bean but is not
            // used to reorder the list here.
            JSONArray _materials = collection.getJSONArray("_materials");
            List<CardListBean> cardListBeans = new ArrayList<>();
            for (int i = 0; i < _materials.length(); i++) {
                CardListBean cardListBean = new CardListBean();
                JSONObject _materialsItem = _materials.getJSONObject(i);
                String class_material_id = _materialsItem.getString("class_material_id");
                int sort = _materialsItem.getInt("sort");
                String _material_desc = _materialsItem.getString("_material_desc");
                String _material_page_desc = _materialsItem.getString("_material_page_desc");
                JSONObject data = _materialsItem.getJSONObject("data");
                int type = data.getInt("type");
                String title2 = data.getString("title");
                // text stays an empty string when the material has none.
                String text = "";
                if (data.has("text")) {
                    text = data.getString("text");
                }
                // imgMap maps each video id to that video's cover URL, and a repeated id keeps the
                // cover of the last entry.
                Map<String ,String> imgMap = new HashMap<>();
                if(data.has("videos")){
                    JSONArray videosArray = data.getJSONArray("videos");
                        for(int j = 0; j < videosArray.length(); j++){
                            JSONObject videos = videosArray.getJSONObject(j);
                            imgMap.put(videos.getString("id"),videos.getString("cover"));
                        }
                }
                // images holds only the url of each image, in array order.
                List<String> images = new ArrayList<>();
                if(data.has("images")){
                    JSONArray imgArray = data.getJSONArray("images");
                    for (int j = 0; j < imgArray.length(); j++) {
                        JSONObject img = imgArray.getJSONObject(j);
                        images.add(img.getString("url"));
                    }
                }
                // A material counts as a test as soon as the key "test" is present, and only then
                // are the test contents parsed below.
                boolean isTest = data.has("test");
                cardListBean.id = class_material_id;
                cardListBean.sort = sort;
                cardListBean.materialDesc = _material_desc;
                cardListBean.materialPageNum = _material_page_desc;
                cardListBean.type = type;
                cardListBean.title = title2;
                cardListBean.text = text;
                cardListBean.videos = imgMap;
                cardListBean.images = images;
                cardListBean.isTest = isTest;
                // Each material bean repeats the collection's teacher fields, which are the same
                // values that are later set on the CardBean.
                cardListBean.teacherAvatar = avatar;
                cardListBean.teacherAvatarThumb = avatar_thumb;
                cardListBean.teacherId = teacher_id;
                cardListBean.teacherName = name;
                cardListBean.teacherFrom = from;
                if (isTest) {
                    JSONObject test = data.getJSONObject("test");
                    // Once a test is present, _force, title, result, class_material_id and
                    // questions are all required, and a missing one fails the whole card.
                    int force = test.getInt("_force");
                    String testTitle = test.getString("title");
                    String result = test.getString("result");
                    String testClassId = test.getString("class_material_id");
                    List<MeasureBean> measureBeanList = new ArrayList<>();
                    JSONArray questJsonArray = test.getJSONArray("questions");
                    for (int j = 0; j < questJsonArray.length(); j++) {
                        MeasureBean measureBean = new MeasureBean();
                        JSONObject questionObject = questJsonArray.getJSONObject(j);
                        String quest_id = questionObject.getString("id");
                        String quest_text = questionObject.getString("text");
                        String quest_type = questionObject.getString("type");
                        List<MeasureOptionsBean> optionsBeanList = new ArrayList<>();
                        JSONArray optionsArray = questionObject.getJSONArray("options");

                        for (int k = 0; k < optionsArray.length(); k++) {
                            MeasureOptionsBean measureOptionsBean = new MeasureOptionsBean();

                            JSONObject optionsObject = optionsArray.getJSONObject(k);

                            String options_id = optionsObject.getString("id");
                            String options_text = optionsObject.getString("text");
                            String options_correct = optionsObject.getString("correct");
                            // An empty correct value leaves the option marked wrong. Otherwise the
                            // value goes through JniWapper.decrypt, and the option is correct only
                            // when the result ends in "1"; a result ending in "0" leaves isCorrect
                            // false.
                            boolean isCorrect = false;
                            //不属于空白
                            if (!TextUtils.isEmpty(options_correct)) {
                                String str2 = JniWapper.decrypt(options_correct, "");
                                if (str2.substring(str2.length() - 1).equals("1")) {
                                    isCorrect = true;
                                }
                            }
                            measureOptionsBean.id = options_id;
                            measureOptionsBean.text = options_text;
                            measureOptionsBean.isCorrect = isCorrect;

                            optionsBeanList.add(measureOptionsBean);
                        }
                        measureBean.id = quest_id;
                        measureBean.text = quest_text;
                        measureBean.type = quest_type;
                        measureBean.optionsBeanList = optionsBeanList;

                        measureBeanList.add(measureBean);
                    }

                    // The test fields are assigned only for test materials, and non-test beans are
                    // left untouched here.
                    cardListBean.force = force;
                    cardListBean.resultText = result;
                    cardListBean.testTitle = testTitle;
                    cardListBean.measureId = testClassId;
                    cardListBean.measureBeanList = measureBeanList;
                }

                cardListBeans.add(cardListBean);
            }

            cardBean.classId = classId;
            cardBean.title = title;
            cardBean.count = material_count;
            cardBean.isShowCove = _show_cover;
            cardBean.teacherId = teacher_id;
            cardBean.teacherName = name;
            cardBean.teacherAvatar = avatar;
            cardBean.teacherAvatarThumb = avatar_thumb;
            cardBean.teacherFrom = from;
            cardBean.audioList = cardAudioBeens;
            // isHasAudio is set only to true here; with no audios, the flag keeps the value the
            // new CardBean had.
            if(cardBean.audioList.size() > 0)
            cardBean.isHasAudio = true;
            cardBean.cardListBeans = cardListBeans;
            // This key is read last, so if it is missing the card is discarded after everything
            // else has been parsed.
            cardBean.class_material_collection_id = collection.getString("class_material_collection_id");
        }catch (Exception e){
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
            return;
        }

        // The callback runs in its own try, so an exception thrown by the subclass's onGetSuc is
        // reported and turned into an onGetFailure call instead of leaving onSuccess.
        try {
            onGetSuc(cardBean);
        } catch (Exception e) {
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    public abstract void onGetSuc(CardBean cardBean);

    public abstract void onGetFailure(String msg);

    /**
     * Concatenates the three ids into a query; for example, kb "7", chapter "3" and material "12"
     * give "?type=kb_material&material=12&kb=7&chapter=3".
     */
    @Override
    public String url() {
        return Constant.URL_GET_CARD + "?type=kb_material"+"&material="+materialId+"&kb=" +kbId+"&chapter="+chapterId;
    }

    /**
     * Adds nothing beyond the base parameters, since everything this request needs is in the query
     * string from url().
     */
    @Override
    public RequestParams params() {
        return super.params();
    }
}
