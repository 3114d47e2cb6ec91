/*
 * Builds a list of CountryBean objects from a country dialing-code XML document through SAX
 * callbacks. startDocument creates the list, startElement opens a bean at each Country and records
 * other element names as the current tag, characters fills the field that tag selects, and
 * endElement keeps the finished bean and clears the tag. The language read in the constructor
 * decides which name supplies name_first. getData returns null until a parse has started.
 */
package com.callato.caibeitv.entity;

import android.text.TextUtils;

import com.callato.caibeitv.utils.LanguageUtil;
import com.callato.caibeitv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析手机国家编号的xml
 */
class ParserCountryXmlHandler extends DefaultHandler {

    private List<CountryBean> countryBeans;//保存数据的集合
    private CountryBean countryBean;//Country实体对象
    private String tagName;//保存当前节点的标签

    /**
     * The constructor always overwrites this default, so the language is fixed when the handler is
     * built, not when it parses.
     */
    private LanguageUtil.Language language = LanguageUtil.Language.CN;//当前系统语言环境

    public ParserCountryXmlHandler() {
        language = LanguageUtil.getLanguage();
    }

    //改造国家名称格式
    private String formatWord(String name){
        // Lower-cases all but the first letter of each space-separated word, which is kept as
        // given: "UNITED STATES" becomes "United States " and the final substring drops the
        // trailing space.
        String[] temp = name.split(" ");
        String result = "";
        for(int i=0;i<temp.length;i++){
            String a = temp[i];
            // An empty word, from an empty name or a leading or doubled space, makes substring(0,
            // 1) throw StringIndexOutOfBoundsException.
            String l = a.substring(0,1);
            String s = a.substring(1,a.length()).toLowerCase();
            result += l+s+" ";
        }
        return result.substring(0,result.length()-1);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (!TextUtils.isEmpty(tagName)) {
            //如果处于标签内才赋值
            String value = new String(ch, start, length);
            // The CN name is stored in every case but sets name_first only under CN; the two name
            // checks below run afterwards, so their fixed letters replace the computed one.
            if (tagName.equalsIgnoreCase("Country_name_CN")) {
                countryBean.setName_CN(value);
                if (language == LanguageUtil.Language.CN) {//设置首字母
                    countryBean.setName_first(Utils.getPinYinHeadChar(value.substring(0, 1)).toUpperCase());
                    if (value.equalsIgnoreCase("秘鲁")) {//单独处理
                        countryBean.setName_first("B");
                    }
                    if (value.equalsIgnoreCase("瑙鲁")) {//单独处理
                        countryBean.setName_first("N");
                    }
                }
            } else if (tagName.equalsIgnoreCase("Country_name")) {
                // The stored English name is reformatted, but the EN first letter comes from the
                // raw value before upper-casing.
                countryBean.setName_EN(formatWord(value));
                if (language == LanguageUtil.Language.EN) {//设置首字母
                    countryBean.setName_first(Utils.getPinYinHeadChar(value.substring(0, 1)).toUpperCase());
                }
            } else if (tagName.equalsIgnoreCase("Alias_TW")) {
                countryBean.setName_TW(value);
                if (language == LanguageUtil.Language.TW) {//设置首字母
                    countryBean.setName_first(Utils.getPinYinHeadChar(value.substring(0, 1)).toUpperCase());
                    if (value.equalsIgnoreCase("秘魯")) {//单独处理
                        countryBean.setName_first("B");
                    }
                    if (value.equalsIgnoreCase("葉門")) {//单独处理
                        countryBean.setName_first("Y");
                    }
                }
            } else if (tagName.equalsIgnoreCase("DialingCode")) {
                // parseInt throws NumberFormatException on non-numeric text, which aborts the
                // parse; a parsed 0 is dropped in endElement.
                countryBean.setDialingCode(Integer.parseInt(value));
            } else if (tagName.equalsIgnoreCase("Code")) {
                countryBean.setCountryCode(value);
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Matches on localName, which the namespace-aware parser of CountryBean.getDatas fills.
        if (localName.equalsIgnoreCase("Country")) {
            //完整解析完一个Country标签,没有繁体名字的就用简体名字
            if(TextUtils.isEmpty(countryBean.getName_TW())){
                countryBean.setName_TW(countryBean.getName_CN());
            }
            if (countryBean.getDialingCode() != 0) {
                //区号为0的过滤掉
                countryBeans.add(countryBean);
            }
        }
        // Clearing the tag here keeps whitespace after a closing element out of the last field.
        tagName = null;
    }

    /**
     * 返回国家集合
     *
     * @return
     */
    public List<CountryBean> getData() {
        return this.countryBeans;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new list per document, so reusing the handler replaces the earlier result instead of
        // adding to it.
        countryBeans = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (localName.equalsIgnoreCase("List_Country")) {
            return;//过滤根节点
        } else if (localName.equalsIgnoreCase("Country")) {
            // Field text before the first Country finds countryBean null and throws
            // NullPointerException in characters.
            countryBean = new CountryBean();
        } else {
            tagName = localName;
        }
    }
}
