/*
 * Starts the app: it gets the AldeVel application object, runs its Init once if it has not run
 * yet, adds this activity to the app's activity list and then starts two jobs. LocalFileCheck runs
 * on its own thread. StartUpdateCheck runs alongside it and reads the installed version. A second
 * thread asks the update URL for the latest version number. If the server's number is higher, a
 * dialog sends the user to the update page; otherwise, after one second, tab_home opens and this
 * activity finishes. Other methods open the login screen, show a login error and close the app.
 */
package com.aldevel.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.aldevel.kosfi.AldeVel;
import com.aldevel.kosfi.R;
import com.aldevel.ui.tab.tab_home;
import com.aldevel.ui.tab.tab_login;
import com.aldevel.util.zNetworkCtrl;
import com.aldevel.util.zUtil;

import java.io.File;
import java.io.FileFilter;

///////////////////////////////////////////////////////////////////////////////////////////////////
public class act_main extends act_base {

	/**
	 * Fixed tab indexes, counted from 0 in the order webview, download, explorer, config.
	 */
	public static final int TAB_WEBVIEW = 0;
	public static final int TAB_DOWNLOAD = 1;
	public static final int TAB_EXPLORER = 2;
	public static final int TAB_CONFIG = 3;

	/////////////////Control UI/////////////////////////////////////////////////////////////////////////////
	public Button m_btn_Back = null;
	public Button m_btn_Next = null;
	public Button m_btn_Home = null;
	public Button m_btn_Down = null;
	public Button m_btn_Logout = null;
	public Button m_btn_end = null;

	///////////////Variable///////////////////////////////////////////////////////////////////////////////
	public AldeVel m_App = null;
	/**
	 * Written only by the update-check thread: the server's version parsed as an integer, or 0
	 * when the reply is not a number.
	 */
	private int m_nNewVersion = 0;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	private ProgressDialog m_dialog = null;

	// app life cycle
	///////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		m_App = (AldeVel)getApplication();

		// Because of the short-circuit, Init is called only while m_bInit is false; when Init
		// returns false, the activity registers nothing and starts neither the file check nor the
		// update check.
		if (m_App.m_bInit == true || m_App.Init(this)) {
			m_App.m_ActivityList.add(act_main.this);				// add activity to activity list
			// The file check runs on a separate thread at the same time as the update check, and
			// neither one waits for the other.
			Thread fileThread = new Thread(new Runnable() {
				public void run() {
					LocalFileCheck();		// 시작전에 원래의 파일 여부 확인
				}
			});
			fileThread.start();
			StartUpdateCheck();
		}
	}
	/**
	 * The order here is Uninit on the application object, finish this activity, stop the server
	 * through StopDrm, then ask ActivityManager to restart this package by name.
	 */
	public void CloseApp() {
		m_App.Uninit();
		finish();

		StopDrm();
		ActivityManager pAM = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		pAM.restartPackage(getPackageName());
	}
	/**
	 * Any exception thrown by StopServer is caught and dropped, so CloseApp still reaches its
	 * restart step; nothing happens when m_ws is null.
	 */
	public void StopDrm() {
		if (m_App.m_ws != null) {
			try {
				m_App.m_ws.StopServer();
			}
			catch (NullPointerException e) {

			}
			catch (Exception e) {

			}
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void IntentGoHome() {
		// Opens tab_home with loginfrom "1", the application's HOME_MAIN_URL as intro_page,
		// DownPage false and empty strings for the other extras, then finishes this activity so it
		// leaves the back stack.
		Intent stIntent = new Intent(act_main.this, tab_home.class);
		stIntent.putExtra("loginfrom", "1");
		stIntent.putExtra("loginInfo", "");
		stIntent.putExtra("TitleBar_left", "");
		stIntent.putExtra("TitleBar_right", "");
		stIntent.putExtra("intro_page", m_App.HOME_MAIN_URL);
		stIntent.putExtra("login_result","");
		stIntent.putExtra("DownPage",false);
		startActivity(stIntent);
		finish();
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void SetLogin(String strUserId, String strUserPwd) {
		// Hands the given id and password to tab_login with NetworkError "1", then finishes this
		// activity.
		Intent stIntent = new Intent(act_main.this, tab_login.class);

		stIntent.putExtra("NetworkError", "1");
		stIntent.putExtra("UserId", strUserId);
		stIntent.putExtra("UserPw", strUserPwd);
		startActivity(stIntent);
		finish();
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void AlertDialog(String Message, final String strUerId, final String strUserPw) {
		// Unlike SetLogin, the OK button first deletes the stored user info from the local
		// database and then opens tab_login; this activity is not finished here.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("로그인오류")
				.setMessage(Message)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_App.m_LocalDb.DeleteUserInfo();
						dialog.dismiss();

						Intent stIntent = new Intent(act_main.this, tab_login.class);

						stIntent.putExtra("NetworkError", "1");
						stIntent.putExtra("UserId", strUerId);
						stIntent.putExtra("UserPw", strUserPw);
						startActivity(stIntent);
					}
				})
				.show();
		return;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	public class MS4FileFilter implements FileFilter {
		private String [] strExtension = {"ms4"};

		/**
		 * Directories are rejected; the file name is lower-cased before the suffix test, so
		 * "CLIP.MS4" becomes "clip.ms4" and is accepted.
		 */
		public boolean accept(File pathname) {
			if (pathname.isDirectory() == false) {
				String strName = pathname.getName().toLowerCase();
				for (String strExt : strExtension) {
					if (strName.endsWith(strExt) == true)
						return true;
				}
			}

			return false;
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void StartUpdateCheck () {
		// The installed versionCode and versionName are stored on m_App before the thread starts;
		// tab_Config later reads them to show the version.
		PackageInfo pPI;
		try {
			pPI = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (pPI != null) {
				m_App.m_nVerCode = pPI.versionCode;
				m_App.m_strVerName = pPI.versionName;
				m_dialog = ProgressDialog.show(this, "", "로딩중...", true);

				new Thread(new Runnable() {
					public void run() {
						String strVersion = zNetworkCtrl.GetVersion(m_App.APP_UPDATE_CHECK_URL);
						// A null or empty reply from the version check counts as no update, and so
						// does a reply that is no number. The server text, less surrounding white
						// space, is read as an integer and compared with the installed versionCode.
						if (strVersion != null &&  strVersion.length() > 0) {
							try {
								m_nNewVersion = Integer.parseInt(strVersion.trim());
							} catch (NumberFormatException e) {
								m_nNewVersion = 0;
							}
							// Example: with installed versionCode 10, a reply of " 12 " parses to
							// 12 and the update dialog appears; a reply of "10", or "abc" read as
							// 0, goes to the home branch instead.
							if (m_nNewVersion > m_App.m_nVerCode) {
								// The alert is built inside runOnUiThread because this code runs
								// on the background thread.
								runOnUiThread(new Runnable() {
									public void run() {
										new AlertDialog.Builder(act_main.this).setTitle("알림")
											.setMessage("새로운 버전으로 업데이트 되었습니다. 업데이트 페이지로 이동합니다.")
											.setPositiveButton("예", new DialogInterface.OnClickListener() {
												// Yes opens m_strUpdateURL with ACTION_VIEW, so
												// whatever app handles that URI shows the update
												// page, then this activity finishes.
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
                                                    Intent pIntent = new Intent(Intent.ACTION_VIEW);
                                                    Uri pUri = Uri.parse(m_App.m_strUpdateURL);
                                                    pIntent.setData(pUri);
                                                    startActivity(pIntent);
                                                    finish();
												}
											})
											.setOnCancelListener(new DialogInterface.OnCancelListener() {
												// Cancelling the dialog, for example with the back
												// key, finishes the activity without opening the
												// update page.
												public void onCancel(DialogInterface dialog) {
													finish();
													dialog.dismiss();
												}
											}).show();
									}
								});
							} else {
								// Keeps the loading dialog on screen for one second before
								// tab_home is launched and the dialog is dismissed.
								zUtil.SleepInThread(1000);
								IntentGoHome();
								m_dialog.dismiss();
							}

						} else {
							zUtil.SleepInThread(1000);
							IntentGoHome();
							m_dialog.dismiss();
						}
					}
				}).start();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Any failure is only printed; the activity stays on its main layout and does not move
			// on to tab_home.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
///////////////////////////////////////////////////////////////////////////////////////////////////
