/*
 * Lets a user write a topic post, optionally choose one theme label and up to six photos, and
 * publish it to the user's department. On creation it reads the department and any saved state,
 * then builds the theme grid and the photo grid. It fetches theme labels from the server unless a
 * restored list is already held. Publishing checks login, text and network, then either sends the
 * text directly or first compresses the photos on a background thread before calling
 * ClueApi.addCasualTalk. A shared timestamp in mRequestTime marks the current request, so late
 * callbacks from a cancelled or replaced request are dropped.
 */
package com.aldelin.linkage.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keyboard.view.EmoticonsEditText;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.ClueApi;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ConfigListResponse;
import com.aldelin.linkage.api.response.ResponseCallback;
import com.aldelin.linkage.event.RefreshEvent;
import com.aldelin.linkage.event.TopicAddedEvent;
import com.aldelin.linkage.util.FileUtil;
import com.aldelin.linkage.util.ListUtils;
import com.aldelin.linkage.util.TextUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.EmoticonsKeyBoardPopWindow;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.exception.ApiException;
import com.aldelin.mobilelibrary.util.NetworkUtil;
import com.aldelin.mobilelibrary.widget.LoadingDialog;
import com.aldelin.photopicker.Photo;
import com.aldelin.photopicker.PhotoGridActivity;
import com.aldelin.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddTopicActivity extends ActionBarActivity implements
		TextWatcher, View.OnClickListener,PopupWindow.OnDismissListener {

	/**
	 * Bundle key under which fetched theme labels are saved, so a recreated activity can skip the
	 * server fetch in getThemeLabel.
	 */
	public static final String KEY_THEME_LIST = "theme_list";

	/**
	 * Keys for the selected theme id, the theme requested at launch, and the attachment paths; the
	 * target key is read from the launch intent and from saved state.
	 */
	private static final String KEY_CHOOSE_THEME_ID = "theme_id";
	private static final String KEY_TARGET_THEME_ID = "target_theme_id";
	private static final String KEY_PHOTO_LIST = "photo_list";
	/**
	 * Upper bound on attachments; it caps the photo grid's cell count and the number of photos the
	 * picker is asked for.
	 */
	private static final int MAX_ATTACH = 6;

	private EmoticonsEditText mContent;
	private View mPublishView;
	private PopupWindow mPublicWindow;
	private View mKeyBoardHeight;
	private RecyclerView mThemeView, mAttachView;
	private LoadingDialog mLoadingDialog;
	private View mRootView;
	private ArrayList<ThemeLabel> mThemeList;
	private String mDepartmentNo;
	private ArrayList<String> mAttachList;
	/**
	 * Theme id passed in at launch; it is applied once after the theme list arrives and then reset
	 * to 0, so a later refresh keeps the user's own choice.
	 */
	private long mTargetThemeId;
	/**
	 * Id of the selected theme, sent as-is with the post; 0 is the placeholder theme or no match.
	 */
	private long mChooseThemeId;
	/**
	 * Token for the request in flight. It is set to the current time when compression or upload
	 * starts and reset to 0 when the loading dialog is cancelled. Callbacks compare their captured
	 * copy against it and drop themselves on a mismatch. It is volatile because the compression
	 * thread reads it.
	 */
	private volatile long mRequestTime;
	private EmoticonsKeyBoardPopWindow mEmoticonsKeyBoardPopWindow;
	private ThemeAdapter mThemeAdapter;
	private AttachAdapter mAttachAdapter;
	/**
	 * Placeholder theme with id 0, placed first in the list so the user can pick no theme.
	 */
	private ThemeLabel mEmptyTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_topic);

		setTitle(R.string.topic);

		// Must run before the adapters are built, because they read mThemeList and mAttachList,
		// which processIntent creates.
		processIntent(getIntent(), savedInstanceState);

		// initEmptyTheme must precede getThemeLabel, which inserts the placeholder. initActionBar
		// must set mPublishView before onResume or the text watcher calls updateRightButton.
		initEmptyTheme();
		initActionBar();

		mThemeView = (RecyclerView) findViewById(R.id.recyclerviwe_theme);
		mThemeAdapter = new ThemeAdapter();
		// Theme labels are laid out four per row, while photos below are laid out three per row.
		mThemeView.setLayoutManager(new AutoGridLayoutManager(this, 4));
		mThemeView.setAdapter(mThemeAdapter);

		mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
		mAttachAdapter = new AttachAdapter();
		mAttachView
				.setLayoutManager(new AutoGridLayoutManager(this, 3));
		mAttachView.setAdapter(mAttachAdapter);

		mContent = (EmoticonsEditText) findViewById(R.id.content);
		mContent.addTextChangedListener(this);
		mKeyBoardHeight = findViewById(R.id.keyboard_height);
		mRootView = findViewById(R.id.content_layout);

		findViewById(R.id.btn_face).setOnClickListener(this);

		getThemeLabel();
	}

	private void initEmptyTheme() {
		mEmptyTheme = new ThemeLabel();
		mEmptyTheme.id = 0;
		mEmptyTheme.isHot = -1;
		mEmptyTheme.name = getString(R.string.theme_empty);
		mEmptyTheme.description = getString(R.string.topic_input_content_hint);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong(KEY_CHOOSE_THEME_ID, mChooseThemeId);
		outState.putLong(KEY_TARGET_THEME_ID, mTargetThemeId);
		// Empty lists are not saved, so after recreation processIntent sees null and makes fresh
		// lists, and getThemeLabel fetches themes again.
		if (!ListUtils.isEmpty(mAttachList)) {
			outState.putSerializable(KEY_PHOTO_LIST, mAttachList);
		}
		if (!ListUtils.isEmpty(mThemeList)) {
			outState.putParcelableArrayList(KEY_THEME_LIST, mThemeList);
		}
	}

	private void processIntent(Intent intent, Bundle savedInstanceState) {
		// Without a department number nothing can be posted, so the user is sent to pick an area
		// and this activity finishes.
		mDepartmentNo = App.getInstance().getUser().getDepartmentNo();
		if (TextUtils.isEmpty(mDepartmentNo)) {
			startActivity(new Intent(this, SelectAreaActivity.class));
			finish();
		} else {
			// On recreation every value comes from the saved bundle, including a target id not yet
			// applied. On first launch only the target id is read from the intent, defaulting to
			// 0.
			if (savedInstanceState != null) {
				mChooseThemeId = savedInstanceState.getLong(
						KEY_CHOOSE_THEME_ID, 0);
				mTargetThemeId = savedInstanceState.getLong(
						KEY_TARGET_THEME_ID, 0);

				mThemeList = savedInstanceState
						.getParcelableArrayList(KEY_THEME_LIST);
				mAttachList = (ArrayList<String>) savedInstanceState
						.getSerializable(KEY_PHOTO_LIST);
			} else {
				mTargetThemeId = intent.getLongExtra(KEY_TARGET_THEME_ID, 0);
			}

			// Guarantees both lists are non-null for the adapters and for later adds.
			if (mThemeList == null) {
				mThemeList = new ArrayList<ThemeLabel>();
			}
			if (mAttachList == null) {
				mAttachList = new ArrayList<String>();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateRightButton();
	}

	/**
	 * Publish is enabled only when the text has non-whitespace content; for example, "  " trims to
	 * empty and disables it.
	 */
	private void updateRightButton() {
		String content = mContent.getText().toString().trim();

		if (content.length() > 0) {
			mPublishView.setEnabled(true);
		} else {
			mPublishView.setEnabled(false);
		}
	}

	private void initActionBar() {
		// A down arrow on the title marks it as the switch that opens the publish-type menu.
		mActionBarHost.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_white, 0);
		mActionBarHost.getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleClick();
			}
		});

		mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
		mActionBarHost.setLeftText(getString(R.string.cancel));
		ActionBarHost.ActionBarButton rightButton = new ActionBarHost.ActionBarButton(
				getString(R.string.publish), 0, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						publishTopic();
					}
				});
		// The right button's view is kept so updateRightButton can toggle it.
		mPublishView = mActionBarHost.addRightButton(rightButton);
	}

	private void onTitleClick(){
		// The popup is built once and reused; later title clicks only show it again.
		if (mPublicWindow == null) {
			mPublicWindow = new PopupWindow(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_menu_bottom_publish, null);
			view.setOnClickListener(this);
			view.findViewById(R.id.add_clue).setOnClickListener(this);
			view.findViewById(R.id.add_topic).setOnClickListener(this);
			view.findViewById(R.id.cancel).setOnClickListener(this);

			mPublicWindow.setContentView(view);
			mPublicWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPublicWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mPublicWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat
					.getColor(this, R.color.translucent)));
			mPublicWindow.setOutsideTouchable(true);
			// Touches outside the popup dismiss it, and returning false lets the popup handle the
			// event as usual.
			mPublicWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mPublicWindow.dismiss();
					}
					return false;
				}
			});
		}
		mPublicWindow.showAsDropDown(mActionBarHost.getTopBar());
	}

	/**
	 * Checks run in this order: login, non-empty text, then network. Only after all pass is the
	 * content encoded and sent, going through compression when photos are attached.
	 */
	private void publishTopic() {
		String content = mContent.getText().toString().trim();

		if (!user.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (TextUtils.isEmpty(content)) {
			toastIfResumed(R.string.content_empty);
		} else if (!NetworkUtil.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
		} else if (ListUtils.isEmpty(mAttachList)) {
			upload(TextUtil.encode(content), mChooseThemeId, null);
		} else {
			compressAttachAndUpload(TextUtil.encode(content), mChooseThemeId);
		}
	}

	private void compressAttachAndUpload(final String content,
			final long themeId) {
		// Compression can take a while, so the cancelable loading dialog is shown first;
		// cancelling it invalidates this request.
		showDialog();

		// Capturing the new token lets the thread and the posted runnable detect a cancel, where
		// the token becomes 0, or a newer request.
		mRequestTime = System.currentTimeMillis();
		final long requestTime = mRequestTime;
		final ArrayList<UploadAttach> compressed = new ArrayList<UploadAttach>();
		// Paths are copied so deletions in the grid during compression don't change the list being
		// iterated.
		final ArrayList<String> attachsCopy = new ArrayList<String>();
		attachsCopy.addAll(mAttachList);
		Thread thread = new Thread() {
			@Override
			public void run() {
				// work is skipped once the activity finishes or the request is cancelled/replaced
				for (String path : attachsCopy) {
					// Checked for each path, so a cancel or finish stops compressing the remaining
					// images.
					if (!isFinishing() && requestTime == mRequestTime) {
						compressed.add(FileUtil.compressImage(path));
					}
				}

				if (!isFinishing() && requestTime == mRequestTime) {
					// The result is handed to the main thread through App.post. The token is
					// checked again there, because the dialog may have been cancelled while the
					// runnable was queued.
					App.getInstance().post(new Runnable() {
						@Override
						public void run() {
							if (requestTime != mRequestTime) {
								return;
							}
							dismissDialog();
							upload(content, themeId, compressed);
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * attachs is null for a text-only post. Otherwise every entry must be non-null, since null
	 * marks a failed compression, and the sizes are summed.
	 */
	private void upload(final String content, final long themeId,
			ArrayList<UploadAttach> attachs) {
		if (attachs != null) {
			long size = 0;
			for (int i = 0; i < attachs.size(); i++) {
				if (attachs.get(i) == null) {
					// The toast names the image 1-based; for example, a null at index 2 reports
					// image 3.
					toastIfResumed(getString(R.string.errcode_compress_image,
							i + 1));
					return;
				}
				size += attachs.get(i).size;
			}

			// total attachment size limit: 5 MB
			if (size > 5242880L) {
				toastIfResumed(R.string.errcode_attach_overflowwer);
				return;
			}
		}
		// A new token is taken for the network call, so a late reply to an earlier send is
		// ignored.
		mRequestTime = System.currentTimeMillis();
		final long sendTime = mRequestTime;
		ClueApi.addCasualTalk(this, content, mDepartmentNo, themeId, attachs,
				new ResponseCallback<BooleanResponse>() {
					@Override
					public void onSuccess(BooleanResponse response) {
						if (!isFinishing() && sendTime == mRequestTime) {
							// Failure covers both an unsuccessful response and a successful one
							// whose module is false.
							if (!response.isSuccess()
									|| !response.response.getModule()) {
								toastIfResumed(response.getErrorMessage());

								// This particular error code also opens the login screen, besides
								// showing the message.
								if ("IOE100-01".equals(response.getErrorCode())) {
									startActivity(new Intent(
											AddTopicActivity.this,
											LoginActivity.class));
								}
							} else {
								toastIfResumed(R.string.add_information_success);
								// Listeners first receive the new topic's theme id, then a refresh
								// event. The main activity is then brought forward with screens
								// above it cleared, and its target extra set to the square tab.
								TopicAddedEvent event = new TopicAddedEvent();
								event.themeId = themeId;
								EventBus.getDefault().post(event);
								EventBus.getDefault().post(new RefreshEvent(-1L, 2));
								Intent intent = new Intent(AddTopicActivity.this, MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("target", "tab_square");
								startActivity(intent);
								finish();
							}
						}
					}

					@Override
					public void onError(ApiException error) {
						// Unlike onSuccess, this handler checks neither the token nor whether the
						// activity is finishing before showing the message.
						super.onError(error);
						toastIfResumed(error.getMessage());
					}
				});
	}

	/**
	 * Only positive theme ids go into the intent; 0 or a negative id leaves processIntent's
	 * default of 0, meaning no preselected theme.
	 */
	public static void launch(Activity activity, long themeId) {
		Intent intent = new Intent(activity, AddTopicActivity.class);
		if (themeId > 0) {
			intent.putExtra(AddTopicActivity.KEY_TARGET_THEME_ID, themeId);
		}

		activity.startActivity(intent);
	}

	private void showDialog() {
		// The dialog is created once. Back can cancel it, but an outside touch can't. Cancelling
		// resets the token to 0, so pending compression work and its queued upload are discarded.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setCancelable(true);

			mLoadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							dialogInterface.dismiss();
							mRequestTime = 0;
						}
					});
		}
		mLoadingDialog.show();
	}

	private void dismissDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Selects the theme with the given id and shows its description as the hint. If the list lacks
	 * that id, it falls back to 0 without changing the hint. For example, a launch target of 12
	 * absent from the server list ends with mChooseThemeId at 0.
	 */
	private void setThemeById(long id) {
		if (!ListUtils.isEmpty(mThemeList)) {
			for (ThemeLabel theme : mThemeList) {
				if (theme.id == id) {
					mChooseThemeId = id;
					mContent.setHint(theme.description);

					mThemeAdapter.notifyDataSetChanged();
					return;
				}
			}
		}

		mChooseThemeId = 0;
		mThemeAdapter.notifyDataSetChanged();
	}

	private void getThemeLabel() {
		// A fetch happens only when no themes are held, so a restored list skips the request.
		if (ListUtils.isEmpty(mThemeList)) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			} else {
				// The department is captured so that a reply for a department that has since
				// changed is dropped.
				final String departmentNo = mDepartmentNo;
				ClueApi.findThemeContentByDepartmentNo(this, departmentNo, Information.INFOTYPE_TOPIC,
						new ResponseCallback<ConfigListResponse>() {
							@Override
							public void onSuccess(ConfigListResponse response) {
								if (!isFinishing()
										&& departmentNo.equals(mDepartmentNo)) {
									if (response.isSuccess()) {
										// The placeholder is added only when the server returns
										// themes; an empty reply leaves the grid with no items.
										mThemeList.clear();
										List<ThemeLabel> themeList = response.response
												.getModule();
										if (!ListUtils.isEmpty(themeList)) {
											mThemeList.add(0, mEmptyTheme);
											mThemeList.addAll(themeList);
										}

										// A launch target is applied once and then cleared;
										// otherwise the previous choice is checked again against
										// the new list.
										if (mTargetThemeId > 0) {
											setThemeById(mTargetThemeId);
											mTargetThemeId = 0;
										} else {
											setThemeById(mChooseThemeId);
										}
									} else {
										toastIfResumed(response
												.getErrorMessage());
									}
								}
							}

							@Override
							public void onError(ApiException error) {
								super.onError(error);
								toastIfResumed(error.getMessage());
							}
						});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Choosing clue switches to AddClueActivity and closes this screen. Topic or cancel only
		// close the menu, since this is already the topic screen.
		switch (v.getId()) {
		case R.id.cancel:
		case R.id.menu_publish:
		case R.id.add_topic:
			mPublicWindow.dismiss();
			break;
		case R.id.add_clue:
			mPublicWindow.dismiss();
			AddClueActivity.launch(this, 0);
			finish();
			break;
		case R.id.btn_face:
			// The emoticon popup is created once and bound to the content field. Its dismiss
			// listener is this activity, which hides the spacer view again.
			if (mEmoticonsKeyBoardPopWindow == null) {
				mEmoticonsKeyBoardPopWindow = new EmoticonsKeyBoardPopWindow(
						this);
				mEmoticonsKeyBoardPopWindow.setOnDismissListener(this);
				mEmoticonsKeyBoardPopWindow.setBuilder(com.keyboard.d.d.b(this));
				mEmoticonsKeyBoardPopWindow.setEditText(mContent);
			}
			mEmoticonsKeyBoardPopWindow.showPopupWindow(mRootView);
			// The spacer view reserves room below the content while the emoticon popup shows.
			mKeyBoardHeight.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-evaluates the publish button on every resume, for example after text has been
		// restored.
		updateRightButton();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoticon popup and only leaves the screen on a second press.
		if (mEmoticonsKeyBoardPopWindow != null
				&& mEmoticonsKeyBoardPopWindow.isShowing()) {
			mEmoticonsKeyBoardPopWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDismiss() {
		mKeyBoardHeight.setVisibility(View.GONE);
	}

	/**
	 * Request codes passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	static final int CAMERAPRESS = 0;// 拍照
	static final int RECORD = 1;// 录音
	static final int LOCATION = 2;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case AddTopicActivity.CAMERAPRESS:
				// Camera and storage are requested together, so both results must be granted. The
				// picker is then asked for the remaining slots; for example, with 2 attached, 6 -
				// 2 = 4.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					PhotoGridActivity.launchForPick(this, 0, MAX_ATTACH
							- mAttachList.size());
				} else {
					Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case AddTopicActivity.LOCATION:
				// This path needs three grants, then opens location choice with request code 1.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					startActivityForResult(new Intent(this, ChooseLocationActivity.class), 1);
				} else {
					Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG)
							.show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches PhotoGridActivity.launchForPick. Each returned photo path is
		// appended and the grid is redrawn.
		if (resultCode == RESULT_OK && requestCode == 0) {
			ArrayList<Photo> photoList = (ArrayList<Photo>) data.getSerializableExtra("photo_list");
			for (Photo photo : photoList) {
				mAttachList.add(photo.path);
			}
			mAttachAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows one label per theme in mThemeList, drawn selected when its id equals mChooseThemeId. A
	 * tap selects that theme, sets its hint, and redraws the whole grid so the old selection
	 * clears.
	 */
	class ThemeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		@Override
		public int getItemCount() {
			return ListUtils.isEmpty(mThemeList) ? 0 : mThemeList.size();
		}

		@Override
		public ThemeViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return createThemeView(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				int position) {
			bindThemeItem((ThemeViewHolder) viewHolder, position);
		}

		public void bindThemeItem(ThemeViewHolder viewHolder, int position) {
			ThemeLabel item = mThemeList.get(position);
			if (item.isHot()) {
				viewHolder.hotBadge.setVisibility(View.VISIBLE);
			} else {
				viewHolder.hotBadge.setVisibility(View.GONE);
			}
			viewHolder.label.setText(item.name);

			if (item.id == mChooseThemeId) {
				viewHolder.label.setSelected(true);
			} else {
				viewHolder.label.setSelected(false);
			}
			// The position is stored on the label so the shared click listener knows which theme
			// was tapped.
			viewHolder.label.setTag(R.id.position, position);
			viewHolder.label.setOnClickListener(this);
		}

		public ThemeViewHolder createThemeView(ViewGroup parent, int viewType) {
			return new ThemeViewHolder(LayoutInflater.from(AddTopicActivity.this)
					.inflate(R.layout.item_theme_label, parent, false));
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.position);
			mChooseThemeId = mThemeList.get(position).id;
			mContent.setHint(mThemeList.get(position).description);
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds a theme's label text and its hot badge, which bindThemeItem shows only for hot themes.
	 */
	class ThemeViewHolder extends RecyclerView.ViewHolder {

		View hotBadge;
		TextView label;

		public ThemeViewHolder(View itemView) {
			super(itemView);

			label = (TextView) itemView.findViewById(R.id.theme_label);
			hotBadge = itemView.findViewById(R.id.hot);
		}
	}

	/**
	 * Shows one cell per attached photo, plus a trailing add cell while fewer than MAX_ATTACH are
	 * attached.
	 */
	class AttachAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		@Override
		public int getItemCount() {
			// For example, 0 photos give 1 cell, 4 give 5, and 6 give min(6, 7) = 6, so the add
			// cell disappears when the list is full.
			return ListUtils.isEmpty(mAttachList) ? 1 : Math.min(MAX_ATTACH,
					mAttachList.size() + 1);
		}

		@Override
		public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createAttachView(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				int position) {
			bindAttachItem((AttachViewHolder) viewHolder, position);
		}

		public void bindAttachItem(AttachViewHolder viewHolder, int position) {
			// The cell at the index equal to the list size is the add button, with no delete icon.
			if (position == mAttachList.size()) {
				viewHolder.image.setImageResource(R.drawable.add_photo);
				viewHolder.deleteButton.setVisibility(View.GONE);
			} else {
				viewHolder.image.setImageUri(mAttachList.get(position));
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
			}
			viewHolder.image.setTag(R.id.position, position);
			viewHolder.image.setOnClickListener(this);
			viewHolder.deleteButton.setTag(R.id.position, position);
			viewHolder.deleteButton.setOnClickListener(this);
		}

		public AttachViewHolder createAttachView(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(AddTopicActivity.this).inflate(
					R.layout.item_image_view, parent, false);
			RemoteImageView imageView = (RemoteImageView) view
					.findViewById(R.id.image_view);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			// Each cell's height is a third of the screen width, matching the three-column layout.
			params.height = getResources().getDisplayMetrics().widthPixels / 3;
			imageView.setLayoutParams(params);

			return new AttachViewHolder(view);

		}
		@Override
		public void onClick(View v) {
			// The position comes from the tag set at bind time. Delete removes that path. A tap on
			// the image opens the picker for the add cell or the preview for a photo.
			final int position = (Integer) v.getTag(R.id.position);
			switch (v.getId()) {
			case R.id.delete:
				mAttachList.remove(position);
				mAttachAdapter.notifyItemRemoved(position);
				mAttachAdapter.notifyDataSetChanged();
				break;
			case R.id.image_view:
				// From Android 6.0 on, camera and storage permissions are requested first if
				// either is missing, and onRequestPermissionsResult then opens the picker.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ActivityCompat.checkSelfPermission(AddTopicActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(AddTopicActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(AddTopicActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
								AddTopicActivity.CAMERAPRESS);
					} else {
						if (position == mAttachList.size()) {
							PhotoGridActivity.launchForPick(AddTopicActivity.this, 0, MAX_ATTACH
									- mAttachList.size());
						} else {
							PhotoPreviewActivity.launch(AddTopicActivity.this, mAttachList, position);
						}
					}
				} else {
					// Earlier versions grant permissions at install, so the cell's action runs
					// directly.
					if (position == mAttachList.size()) {
						PhotoGridActivity.launchForPick(AddTopicActivity.this, 0, MAX_ATTACH
								- mAttachList.size());
					} else {
						PhotoPreviewActivity.launch(AddTopicActivity.this, mAttachList, position);
					}
				}
				break;
			}
		}
	}

	class AttachViewHolder extends RecyclerView.ViewHolder {

		RemoteImageView image;
		View deleteButton;

		public AttachViewHolder(View itemView) {
			super(itemView);
			image = (RemoteImageView) itemView.findViewById(R.id.image_view);
			deleteButton = itemView.findViewById(R.id.delete);
		}
	}
}
