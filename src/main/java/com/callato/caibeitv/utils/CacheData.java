/*
 * Persists app lists and any Serializable object as Java-serialized files, all in one directory
 * made of MainApplication's data cache dir plus "/data/cache". Each fixed list kind owns a pair of
 * int ids that getFileName turns into its file name, optionally prefixed by a caller string so one
 * kind can hold several independent lists. Save methods overwrite that file, and read methods
 * deserialize it back. Readers differ on failure: the list readers return an empty list, while
 * getFocusTags and the key-based getters return null. I/O errors are printed and swallowed rather
 * than thrown.
 */
package com.callato.caibeitv.utils;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.entity.CategoryBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.callato.caibeitv.entity.TagBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CacheData {

	private static final String TAG = "CacheData";

	/**
	 * Each data/label pair below becomes part of one file name, so a pair must stay unique across
	 * kinds or two caches would overwrite one file.
	 */
	private static final int category_list_data = 100;
	private static final int category_list_label = 101;
	
	private static final int hot_category_list_data = 102;
	private static final int hot_category_list_label = 103;
	
	private static final int FOCUS_TAG_LIST_DATA = 104;
	private static final int FOCUS_TAG_LIST_LABEL = 105;
	
	private static final int DISCOVER_DATA = 106;
	private static final int DISCOVER_LABEL = 107;
	
	private static final int lib_history_list_data = 108;
	private static final int lib_history_list_label = 109;

	private static final String cacheDataPath = "/data/cache";

	/**
	 * Returns only the bare file name; creating the directory here is a side effect the save
	 * methods rely on before opening a file in it. Example: type 100, label 101, typeStr "abc"
	 * gives "cachedata_abc_100_101.dat".
	 */
	public static String getFileName(int type, int label, String typeStr) {
		File cacheDir = new File(MainApplication.getInstance()
				.getDataCacheDir() + cacheDataPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		return "cachedata_" + typeStr + "_" + type + "_" + label + ".dat";
	}

	/**
	 * Prefix-free form used for app-wide caches, e.g. 104 and 105 give "cachedata_104_105.dat".
	 */
	public static String getFileName(int type,int label) {
		File cacheDir = new File(MainApplication.getInstance()
				.getDataCacheDir() + cacheDataPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		return "cachedata_" +  type + "_" + label + ".dat";
	}

	
	
	
	/**
	 * Builds "<cache dir>/data/cache/<key>.dat" and makes sure the directory exists; keys share
	 * the directory with the fixed caches, so a key equal to one of their names without ".dat"
	 * reuses that file.
	 */
	private static String getFilePath(String key) {
		File cacheDir = new File(MainApplication.getInstance()
				.getDataCacheDir() + cacheDataPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String name = key + ".dat";
		return MainApplication.getInstance().getDataCacheDir() + cacheDataPath
				+ File.separator + name;
	}

	/**
	 * Raw bytes use the same name scheme as the list caches; any error from FileUtils is printed
	 * and the write is skipped.
	 */
	public static void saveData(int type, int label, String s, byte[] data) {
		String name = getFileName(type, label, s);
		try {
			FileUtils.writeFile(MainApplication.getInstance().getDataCacheDir()
					+ cacheDataPath, name, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取一点缓存
	 */
	public static byte[] readData(int type, int label, String s) {
		// Reads back what saveData stored for the same type, label and string, returning
		// FileUtils.readFile's result unchanged.
		String name = getFileName(type, label, s);
		byte[] buff = FileUtils.readFile(MainApplication.getInstance()
				.getDataCacheDir() + cacheDataPath, name);
		return buff;
	}
	
	
	/**
	 * Replaces the file for this s with the whole list, so the cache holds only the latest list
	 * per caller string.
	 */
	public static void saveCategoryListData(List<CategoryBean> list, String s){
		
		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		File file = new File(path + File.separator + getFileName(
				category_list_data, category_list_label, s));
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(path + File.separator + getFileName(
							category_list_data, category_list_label, s)));
			oos.writeObject(list);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * Any read failure (missing file, incompatible class, or a stored object that is not an
	 * ArrayList) leaves cache null and yields an empty list, so callers never get null; null
	 * entries are dropped.
	 */
	public static List<CategoryBean> getCategoryListData(String s) {
		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		try {
			ArrayList<CategoryBean> cache = null;
			try {
				ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(path + File.separator + getFileName(
								category_list_data, category_list_label, s)));
				cache = (ArrayList<CategoryBean>) ois.readObject();
				ois.close();
			} catch (Exception e) {
				cache = null;
			}
			List<CategoryBean> cacheBean = new ArrayList<>();
			if (cache != null) {
				for (CategoryBean categoryBean : cache) {
					if(categoryBean != null)
						cacheBean.add(categoryBean);
				}
			}
			return cacheBean;
		} catch (Exception e) {
			return new ArrayList<CategoryBean>();
		}
	}
	
	
	
	/**
	 * Ids 102/103 keep hot lists in files separate from the plain category lists for the same s.
	 */
	public static void saveHotCategoryListData(List<CategoryBean> list, String s){
		
		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		File file = new File(path + File.separator + getFileName(
				hot_category_list_data, hot_category_list_label, s));
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(path + File.separator + getFileName(
							hot_category_list_data, hot_category_list_label, s)));
			oos.writeObject(list);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	
	public static List<CategoryBean> getHotCategoryListData(String s) {
		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		try {
			ArrayList<CategoryBean> cache = null;
			try {
				ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(path + File.separator + getFileName(
								hot_category_list_data, hot_category_list_label, s)));
				cache = (ArrayList<CategoryBean>) ois.readObject();
				ois.close();
			} catch (Exception e) {
				cache = null;
			}
			List<CategoryBean> cacheBean = new ArrayList<>();
			if (cache != null) {
				for (CategoryBean categoryBean : cache) {
					if(categoryBean != null)
						cacheBean.add(categoryBean);
				}
			}
			return cacheBean;
		} catch (Exception e) {
			return new ArrayList<CategoryBean>();
		}
	}
	
	/**
	 * Uses the prefix-free name, so the app has a single tag list; this saver catches every
	 * exception, not only I/O ones.
	 */
	public static void saveFocusTags(List<TagBean> list){
		
		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		File file = new File(path + File.separator + getFileName(
				FOCUS_TAG_LIST_DATA, FOCUS_TAG_LIST_LABEL));
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(file));
			oos.writeObject(list);
			oos.flush();
			oos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns null, not an empty list, when the file is missing or unreadable, so callers must
	 * check; the finally closes the stream even if readObject throws. Null entries are kept.
	 */
	public static List<TagBean> getFocusTags(){

		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		List<TagBean> tags = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new FileInputStream(path +File.separator+ getFileName(
							FOCUS_TAG_LIST_DATA, FOCUS_TAG_LIST_LABEL)));
			try {
				tags = (List<TagBean>) ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return tags;
	}
	
	public static void saveDiscoverData(List<DiscoverBean> list){
		
		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		File file = new File(path + File.separator + getFileName(
				DISCOVER_DATA, DISCOVER_LABEL));
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(path + File.separator + getFileName(
							DISCOVER_DATA, DISCOVER_LABEL)));
			oos.writeObject(list);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * One app-wide list; any failure gives an empty list and null entries are removed.
	 */
	public static List<DiscoverBean> getDisCoverData(){
		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		
		List<DiscoverBean> discoverBeans = new ArrayList<>();
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new FileInputStream(path + File.separator + getFileName(
							DISCOVER_DATA, DISCOVER_LABEL)));
			List<DiscoverBean> cache = (List<DiscoverBean>) ois.readObject();
			
			if (cache != null) {
				for (DiscoverBean discoverBean : cache) {
					if(discoverBean != null)
						discoverBeans.add(discoverBean);
				}
			}
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return discoverBeans;
	}
	
	
	/**
	 * Never returns null: a missing file, bad data or a stored object that is not a LinkedList all
	 * give a fresh empty list. Entries come back as stored, nulls included.
	 */
	public static LinkedList<HashMap<String, Object>> getLibSearchHistoryData() {
		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		LinkedList<HashMap<String, Object>> cache = new LinkedList<>();
		try {
			try {
				ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(path + File.separator + getFileName(
								lib_history_list_data, lib_history_list_label)));
				cache = (LinkedList<HashMap<String, Object>>) ois.readObject();
				ois.close();
			} catch (Exception e) {
				cache =  new LinkedList<>();
			}
			return cache;
		} catch (Exception e) {
			return new LinkedList<>();
		}
	}
	
	
	
	/**
	 * Stores the complete history in one file, replacing the earlier one, so callers pass the full
	 * list rather than only new entries.
	 */
	public static void saveLibSearchHistoryData(LinkedList<HashMap<String, Object>> list){
		
		String path = MainApplication.getInstance().getDataCacheDir()
				+ cacheDataPath;
		File file = new File(path + File.separator + getFileName(
				lib_history_list_data, lib_history_list_label));
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(path + File.separator + getFileName(
							lib_history_list_data, lib_history_list_label)));
			oos.writeObject(list);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	
	
	

	/**
	 * Returns true only after the object is written and the stream closed; any exception, such as
	 * a non-serializable field, is printed and reported as false.
	 */
	public static boolean saveSerializableObject(String key, Serializable obj) {
		try {
			String path = getFilePath(key);
			FileUtils.createOrExistsFile(path);
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(path));
			oos.writeObject(obj);
			oos.flush();
			oos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The cast is unchecked, so elements are not checked against T here and a wrong type shows up
	 * as ClassCastException where the caller uses them; null on any failure.
	 */
	public static <T> List<T> getSerializableObjectList(String key) {
		try {
			String path = getFilePath(key);
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
					path));
			@SuppressWarnings("unchecked")
			List<T> cache = (List<T>) ois.readObject();
			ois.close();
			return cache;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Under erasure the cast to T checks nothing, so a stored object of another type fails only at
	 * the caller's assignment; null on any failure, and the finally closes the stream.
	 */
	public static <T extends Serializable> T getSerializableObject(String key,
			Class<T> clazz) {
		try {
			String path = getFilePath(key);
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
					path));
			try {
				@SuppressWarnings("unchecked")
				T cache = (T) ois.readObject();
				return cache;
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
}
