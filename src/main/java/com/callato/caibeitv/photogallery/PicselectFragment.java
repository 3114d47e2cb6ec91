/*
 * Shows a grid of device images for picking pictures to share, with a popup for switching albums.
 * Once write-storage permission is granted, albums are loaded on a background thread and posted to
 * the main-thread handler. The handler shows the first album in the grid adapter and builds the
 * album popup. The grid adapter reports selection changes through selectionListener, which
 * recounts checked images and relabels the finish button. That button collects up to
 * MAX_SELECT_COUNT checked images and passes them to the hosting LivePublisherActivity, and Glide
 * loading pauses while either list scrolls.
 */
package com.callato.caibeitv.photogallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.LivePublisherActivity;
import com.callato.caibeitv.fragment.BaseFragment;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.PermissionUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择，用于分享图片的选择
 * */
public class PicselectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	public static final String EXTRA_IMAGE_BEAN = "imagebean";
	public static final String EXTRA_IMAGES = "images";
	public static final String EXTRA_IS_SELECT_MULTIPLE = "isSelectMutils";
	/**
	 * Caps how many images collectSelected returns and is shown as the limit on the finish button;
	 * being static and not final, one value is shared by every instance.
	 */
	public static int MAX_SELECT_COUNT = 10;
	/**
	 * Marks the background thread's message so handleMessage can recognise the album list.
	 */
	static final int MSG_LOAD_ALBUMS = 0X1001;
	/**
	 * While true, the album button only dismisses any open popup.
	 */
	static boolean popupDisabled = false;// 不能弹出文件夹
	GridView gridView;
	PicSelectAdapter adapter;
	TextView albumButton;
	TextView completeButton;
	TextView previewButton;

	String albumTitle;
	String albumPath;
	private static final int PERMISSION_REQUEST_CODE = 1021;
	/** 文件夹数据集合 */
	List<Album> albums;
	/** 已经选中的图片数 */
	int selectedCount = 0;
	/**
	 * Stays null until albums load with at least one entry; while it is null the album button does
	 * nothing.
	 */
	PopupWindow albumPopup;
	/** Activity窗口高度，用于定位弹出菜单 */
	int popupHeight = 0;
	/**
	 * 是否多选
	 * */
	private boolean multiSelect = true;
	/**
	 * 请求处理权限的工具类
	 */
	private PermissionUtils permissionUtils;

	/**
	 * Lets the grid adapter read selectedCount, which selectionListener refreshes on every
	 * selection change.
	 */
	PicSelectActivity.SelectedCountProvider selectedCountProvider = new PicSelectActivity.SelectedCountProvider() {

		@Override
		public int getSelectedCount() {
			return selectedCount;
		}
	};

	PicSelectActivity.SelectionListener selectionListener = new PicSelectActivity.SelectionListener() {

		@Override
		public void onSelectionChanged() {
			selectedCount = countSelected();
			// With 3 checked images and a limit of 10, the button reads the finish text followed
			// by "(3/10)".
			completeButton.setText(getString(R.string.finish_select)+"("+ selectedCount+"/"+MAX_SELECT_COUNT+")");
		}
	};

	// 接收后台线程载入的文件夹
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj holds the list returned by AlbumLoader.loadAlbums; the cast is unchecked
			// because Message carries a plain Object.
			if (MSG_LOAD_ALBUMS == msg.what) {
				@SuppressWarnings("unchecked")
				List<Album> albums = (List<Album>) msg.obj;
				PicselectFragment.this.albums = albums;
				if (albums != null && albums.size() != 0) {
					Album album = albums.get(0);
					adapter.taggle(album);
					// The popup is built only in this branch, so it exists only when at least one
					// album was found.
					albumPopup = createAlbumPopup();
				} else {
//					没有相册时放入只含一个空条目的相册
					List<ImageBean> list=new ArrayList<>();
					list.add(new ImageBean());
					Album album = new Album("", 1, list, "");
					// albumPopup is not created here, so the album button will not open a popup.
					adapter.taggle(album);
				}
			}
		}

	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.the_picture_selection, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews looks views up through getView(), so it has to run after onCreateView has
		// returned the layout.
		initViews();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the AlbumLoader obtained for the same activity in loadImages.
		AlbumLoader.getInstance(activity).release();
	}

	private void initViews() {
		albumButton = (TextView) getView().findViewById(R.id.album);
		completeButton = (TextView) getView().findViewById(R.id.complete);
		previewButton = (TextView) getView().findViewById(R.id.preview);
		previewButton.setVisibility(View.GONE);
		if (multiSelect) {
			completeButton.setVisibility(View.VISIBLE);
		}
		// Created before any permission result can arrive, because handlePermissionResult uses it
		// to open system settings; the cancel callback does nothing.
		permissionUtils = new PermissionUtils(activity, new PermissionUtils.PermissionIntserface() {
			@Override
			public void onUserCancelPermission() {

			}
		},getString(R.string.upload_pic_permission));
		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection does nothing; otherwise the host activity must be a
				// LivePublisherActivity or the cast throws ClassCastException.
				List<ImageBean> list = collectSelected();
				if(list.size()<1){
					return;
				}
				((LivePublisherActivity)activity).onSharePicsSelected(list);
			}
		});
		albumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no loaded albums, or with popups disabled, a tap only closes a popup that
				// is already open.
				if (popupDisabled || albumPopup == null) {
					if (albumPopup != null) {
						albumPopup.dismiss();
					}
					return;
				}
				//让弹出框背景变暗
				popupHeight = activity.getWindow().getDecorView().getHeight();// 获得Activity的高度
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();  //获取窗口的属性集
				// The popup's dismiss listener sets alpha back to 1, so the window stays dimmed
				// only while the popup is showing.
				params.alpha = 0.3f;  //设置透明度，范围为0~1
				activity.getWindow().setAttributes(params);  //设置生效
				// Places the 400dp popup's top 448dp above the bottom of the decor view; e.g. a
				// 1920px decor at density 3 gives y = 1920 - 1344 = 576, so the 1200px popup ends
				// 48dp above the bottom.
				albumPopup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, popupHeight- DeviceInfoUtil.dip2px(activity,448));
			}
		});
		gridView = (GridView) getView().findViewById(R.id.child_grid);
		adapter = new PicSelectAdapter(activity, gridView, selectedCountProvider);
		adapter.setisMutils(multiSelect);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// Fling and touch scrolling fall through to the same pause.
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 如果滑动就暂停加载,由于手指拖着listview，所以也不显示图片
						Glide.with(activity).pauseRequests();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 滑动停止就加载
						try {
							// The resume is skipped while the activity is finishing, and the try
							// block keeps a Glide call for a destroyed activity from crashing the
							// scroll callback.
							if (activity instanceof Activity) {
								if (!activity.isFinishing())
									Glide.with(activity).resumeRequests();
							} else
								Glide.with(activity).resumeRequests();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {

			}
		});
		adapter.setOnImageSelectedListener(selectionListener);
		// If permission is already granted, loading starts now; otherwise the request has been
		// sent and loading waits for onRequestPermissionsResult.
		boolean permissions = ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,PERMISSION_REQUEST_CODE);
		if (permissions) {
			loadImages();
		}
		gridView.setOnItemClickListener(this);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		handlePermissionResult(requestCode,grantResults);
	}

	private void handlePermissionResult(int requestCode, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// 请求被中断时结果为空
			if (grantResults.length == 0) {
				return;
			}
			// Only the first result is read because ensurePermission requests a single permission.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission Granted
				loadImages();
			} else {
				// 未获得存储权限：不再提示时跳转系统设置，否则弹出对话框说明
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					permissionUtils.gotoSystemSetting();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.tips);
					builder.setMessage(getString(R.string.upload_pic_tips));
					builder.setCancelable(true);
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends the request again; its answer returns through
							// onRequestPermissionsResult and repeats this flow.
							ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE);
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}

			}
		}
	}

	/**
	 * 获取第一个相册中选中的图片数量
	 * */
	private int countSelected() {
		int count = 0;
		try {
			// Only albums.get(0) is counted; before loading, albums is null, the exception is
			// caught and 0 is returned.
			Album album = albums.get(0);
			for(ImageBean image:album.images){
				if(image.isChecked){
					count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 收集所有相册中选中的图片，最多MAX_SELECT_COUNT张
	 */
	private List<ImageBean> collectSelected() {
		List<ImageBean> selecteds = new ArrayList<ImageBean>();
		try {
			int count = 0;
			// If albums is still null, the exception is caught and an empty list is returned,
			// which the finish button ignores.
			for (Album album : albums) {
				for (ImageBean image : album.images) {
					if (image.isChecked) {
						// An image already taken from an earlier album, as judged by ImageBean
						// equality, is skipped and does not count toward the limit.
						if (!selecteds.contains(image)) {
							selecteds.add(image);
							count++;
						}
					}
					// Returns as soon as the limit is reached, e.g. with a limit of 10 an eleventh
					// checked image is never added.
					if (count == MAX_SELECT_COUNT) {
						return selecteds;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return selecteds;
	}

	private void loadImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = MSG_LOAD_ALBUMS;
				// loadAlbums runs off the main thread; sendToTarget hands the result to handler so
				// all view work happens in handleMessage.
				msg.obj = AlbumLoader.getInstance(activity).loadAlbums();
				msg.sendToTarget();
			}
		}).start();
	}

	private PopupWindow createAlbumPopup() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.the_picture_selection_pop, null);
		// Created focusable, so it takes touches and the back key while showing.
		final PopupWindow popup = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT,
				DeviceInfoUtil.dip2px(activity,400), true);
		popup.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		ListView list = (ListView) v.findViewById(R.id.list);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 如果滑动就暂停加载
						Glide.with(activity).pauseRequests();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 滑动停止就加载
						try {
							if (activity instanceof Activity) {
								if (!activity.isFinishing())
									Glide.with(activity).resumeRequests();
							} else
								Glide.with(activity).resumeRequests();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {

			}
		});

		AlbumListAdapter albumAdapter = new AlbumListAdapter(activity, list);
		list.setAdapter(albumAdapter);
		// The popup lists the same albums list the fragment holds, with no copy made here.
		albumAdapter.setAlbums(albums);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//恢复窗口透明度
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Album album = (Album) parent.getItemAtPosition(position);
				// Picking an album swaps the grid contents and the button label, then closes the
				// popup, which restores the window alpha.
				adapter.taggle(album);
				albumButton.setText(album.folderName);
				popup.dismiss();
			}
		});
		return popup;
	}

	/**
	 * Lists the albums in the popup and reuses row views through AlbumItemHolder tags.
	 */
	class AlbumListAdapter extends BaseAdapter {
		List<Album> albums;
		LayoutInflater inflater;
		ListView listView;

		public AlbumListAdapter(Context context, ListView listView) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.listView = listView;
		}

		public void setAlbums(List<Album> albums) {
			this.albums = albums;
		}

		@Override
		public int getCount() {
			// Reports zero rows when albums is null or empty, so getItem is never asked for a row.
			if (albums == null || albums.size() == 0) {
				return 0;
			}
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			PicSelectActivity.AlbumItemHolder holder;
			// A new row is inflated only when no recycled view is offered; a recycled row keeps
			// its holder in the tag.
			if (v == null) {
				holder = new PicSelectActivity.AlbumItemHolder();
				v = inflater.inflate(R.layout.the_picture_selection_pop_item, null);
				holder.count = (TextView) v.findViewById(R.id.album_count);
				holder.name = (TextView) v.findViewById(R.id.album_name);
				holder.checkBox = (CheckBox) v.findViewById(R.id.album_ck);
				holder.image = (ImageView) v.findViewById(R.id.album_image);
				v.setTag(holder);
			} else {
				holder = (PicSelectActivity.AlbumItemHolder) v.getTag();
			}
			Album album = (Album) getItem(position);
			holder.name.setText(album.folderName);
			holder.count.setText("" + album.count);

			// The placeholder shows until the album thumbnail has loaded.
			Glide.with(activity).load(album.thumbnail).placeholder(R.mipmap.bg_default_all_course).into(holder.image);

			return v;
		}

	}

	public static class AlbumRowHolder {
		public TextView name;
		public TextView count;
		public ImageView image;
		public CheckBox checkBox;

	}

	public interface SelectionListener {
		void onSelectionChanged();
	}

	public interface CountProvider {
		int getSelectedCount();
	}

	/**
	 * 	检查权限，未授予时发起请求
	 */

	public boolean ensurePermission(String permissionName, int code) {
		// Returns true only when the permission is already held; otherwise it sends the request
		// and returns false, and the answer comes later to onRequestPermissionsResult with the
		// given code.
		if (ContextCompat.checkSelfPermission(activity, permissionName)
				!= PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(activity,
					new String[]{permissionName}, code);
			return false;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
