/*
 * Loads a country list from the CountryList.xml asset and hands it to a listener.
 * getDatas(Context, listener) starts a new thread that reads the asset text, parses it into
 * CountryBean objects, sorts them by initial letter with orderData, then calls isShow, which flags
 * the first country of each letter and calls the listener. On that path the listener runs on the
 * background thread, not the caller's. isShow needs the static shownLetters to be empty when it
 * starts.
 */
package com.callato.caibeitv.entity;

import android.content.Context;
import android.text.TextUtils;

import com.callato.caibeitv.listener.AddressListeners;
import com.callato.caibeitv.utils.SaxParSerXml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CountryBean {
	/**
	 * Letters A to Z in order; orderData walks them to group countries by initial, so any other
	 * initial is dropped.
	 */
	private static String[] zimus={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	//国家码
	private  String countryCode = null;
	// 国家名简体
	private  String name_CN = null;
	// 国家名繁体
	private  String name_TW = null;
	// 国家名英文
	private  String name_EN = null;
	// 国家拼音首字母
	private  String name_first = null;
	// 国际电话区号
	private  int DialingCode = 0;

	/**
	 * Set by isShow: true only for the first country of each initial letter in the list it is
	 * given.
	 */
	public boolean isShow;

	public String getCountryCode() {
		return countryCode;
	}

	public int getDialingCode() {
		return DialingCode;
	}

	public String getName_CN() {
		return name_CN;
	}

	public String getName_EN() {
		return name_EN;
	}

	public String getName_TW() {
		return name_TW;
	}

	public String getName_first() {
		return name_first;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setDialingCode(int dialingCode) {
		DialingCode = dialingCode;
	}

	public void setName_CN(String name_CN) {
		this.name_CN = name_CN;
	}

	public void setName_EN(String name_EN) {
		this.name_EN = name_EN;
	}

	public void setName_TW(String name_TW) {
		this.name_TW = name_TW;
	}

	public void setName_first(String name_first) {
		this.name_first = name_first;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * Parses with a namespace-aware SAX parser, turning the string into bytes with the platform
	 * default charset. On a parser or IO exception the stack trace is printed and null is returned
	 * instead of a list.
	 */
	private static List<CountryBean> getDatas(String xml){
		List<CountryBean> datas=null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			ParserCountryXmlHandler dataxml = new ParserCountryXmlHandler();
			InputSource is = new InputSource(new ByteArrayInputStream(xml.getBytes()));
			parser.parse(is, dataxml);
			datas = dataxml.getData();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return datas;
	}
	/**
	 * Makes one pass over datas per letter, comparing name_first ignoring case, so the new list is
	 * grouped A to Z and keeps input order within a letter. For b-Brazil, A-Angola, a-Albania the
	 * result is Angola, Albania, Brazil; a name_first that is not exactly one letter A to Z
	 * matches nothing and is left out.
	 */
	public  static List<CountryBean> orderData(List<CountryBean> datas){
		List<CountryBean> countryBeans=new ArrayList<>();
		for (int i = 0; i < zimus.length; i++) {
			for (CountryBean bean: datas) {
				if(zimus[i].equalsIgnoreCase(bean.getName_first())){
					countryBeans.add(bean);
				}
			}
		}
		return countryBeans;
	}
	private static String shownLetters="";
	/**
	 * Copies the list references, then walks them in order, adding each new initial to
	 * shownLetters: a country with an unseen letter gets isShow true, one whose letter is already
	 * recorded gets false. For A, A, B the flags are true, false, true, and they are set on the
	 * caller's bean objects too.
	 */
	public static void isShow(List<CountryBean> countryBeans, final AddressListeners.CountryDataListener listener){
		final List<CountryBean> datas=new ArrayList<>();
		datas.addAll(countryBeans);
		for (int i = 0; i < datas.size(); i++) {
			final String name=datas.get(i).getName_first();
			if(TextUtils.isEmpty(shownLetters)){
				shownLetters=shownLetters+name;
				datas.get(i).setShow(true);
			}else{
				if(shownLetters.contains(name)){
					datas.get(i).setShow(false);
				}else{
					shownLetters=shownLetters+name;
					datas.get(i).setShow(true);
				}
			}
		}
		listener.onData(datas);
		// shownLetters is static and shared, so it is cleared after each run; two runs at once would
		// corrupt each other's result.
		shownLetters="";
	}
	public static void getDatas(final Context context, final AddressListeners.CountryDataListener listener){
		final String fileName="CountryList.xml";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String xml= SaxParSerXml.getInstance(context).getFromAssets(fileName);
				List<CountryBean> datas=getDatas(xml);
				datas=orderData(datas);
				isShow(datas,listener);
			}
		}).start();

	}
}
