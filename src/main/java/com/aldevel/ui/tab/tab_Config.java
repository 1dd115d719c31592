/*
 * Shows the settings screen built from the act_settings resource. Setting looks up preferences by
 * key, sets the version title from the application object and links the codec list to
 * zPlayerPreferences. It also makes the license item open a dialog and fills the storage summaries
 * from zUtil. LicenseInfo builds an HTML page, loads it into a WebView inside an AlertDialog, and
 * uses HelloWebViewClient so that tapped links open in another app.
 */
package com.aldevel.ui.tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrelix.nplayerplus.zPlayerPreferences;
import com.aldevel.kosfi.AldeVel;
import com.aldevel.kosfi.R;
import com.aldevel.util.zUtil;

///////////////////////////////////////////////////////////////////////////////////////////////////
public class tab_Config extends PreferenceActivity {

	/**
	 * 모든 액티비티가 가질 멤버변수
	 */
	private AldeVel m_App = null;
	/**
	 * These fields are filled only in Setting, by findPreference on their keys, and stay null
	 * until it runs.
	 */
	public PreferenceScreen VersionSetting = null;
	public SharedPreferences mainPreference = null;
	public CheckBoxPreference checkBoxPreference = null;
	public ListPreference setting_storeage = null;
	public PreferenceScreen setting_total_storeage_space = null;
	public PreferenceScreen setting_Available_storeage_space = null;
	public PreferenceScreen setting_date_update = null;
	private ListPreference setting_list_codec = null;
	private Preference setting_license = null;
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_config);
		// The preferences must be added here before Setting, because findPreference finds only
		// keys that are already loaded.
		addPreferencesFromResource(R.xml.act_settings);
		m_App = (AldeVel)getApplication();
		setTitle("");
		
		Setting();

	}

	/**
	 * Back simply finishes this screen.
	 */
	public void onBackPressed() {
		finish();
	}
	/**
	 * 설정 기본 값
	 */
	public void Setting() {
		// The version name comes from m_App, where act_main's StartUpdateCheck stored it from
		// PackageInfo.
		String strVName = m_App.m_strVerName;
		VersionSetting = (PreferenceScreen) findPreference("setting_version");
		VersionSetting.setTitle(strVName);
		setting_total_storeage_space = (PreferenceScreen)findPreference("setting_total_storeage_space");
		setting_Available_storeage_space = (PreferenceScreen)findPreference("setting_Available_storeage_space");
		// setting_license is assigned again below to the "setting_license" item before it is used.
		setting_license = findPreference("setting_download_external_limits");

		setting_list_codec = (ListPreference)findPreference("listpref");

		// The two arrays are parallel: entry i is the label shown and value i is the string passed
		// to the change listener.
		final String[] Playitems = {"자동선택", "내장 플레이어", "소프트웨어 플레이어"};
		final String[] PlayitemValues = {"auto", "oem", "soft"};

		setting_list_codec.setEntries(Playitems);
		setting_list_codec.setEntryValues(PlayitemValues);
		setting_list_codec.setSummary(Html.fromHtml("<font color=\"#B0C4DE\">하드웨어,소프트웨어 코덱의 우선순위를 정합니다. 소프트웨어의 경우 배속재생을 지원합니다.(일부 기기의 제약이 있을 수 있음)</font>"));

		// The stored player type is mapped to a list position: 0 or less gives auto (index 0), 3
		// gives oem (index 1), and any other value, for example 1 or 2, gives soft (index 2).
		int nPlayType = zPlayerPreferences.getPlayerTypePreferences(this);
		if (nPlayType <= 0) {
			setting_list_codec.setDefaultValue("auto");
			setting_list_codec.setValueIndex(0);
		} else if (nPlayType == 3) {
			setting_list_codec.setDefaultValue("oem");
			setting_list_codec.setValueIndex(1);
		} else {
			setting_list_codec.setDefaultValue("soft");
			setting_list_codec.setValueIndex(2);
		}
		// The listener saves the type itself through zPlayerPreferences and moves the shown choice
		// with setValueIndex; it returns false, so the preference framework does not save newValue
		// itself.
		setting_list_codec.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if (newValue != null && newValue instanceof String) {
					if (newValue.equals("auto")) {
						zPlayerPreferences.setPlayerTypePreferences(tab_Config.this, 0);
						setting_list_codec.setDefaultValue("auto");
						setting_list_codec.setValueIndex(0);
					} else if (newValue.equals("oem")) {
						zPlayerPreferences.setPlayerTypePreferences(tab_Config.this, 3);
						setting_list_codec.setDefaultValue("oem");
						setting_list_codec.setValueIndex(1);
					} else {
						// Any string other than "auto" or "oem" is stored as 2, which the read
						// mapping above shows as soft again.
						zPlayerPreferences.setPlayerTypePreferences(tab_Config.this, 2);
						setting_list_codec.setDefaultValue("soft");
						setting_list_codec.setValueIndex(2);
					}
				}

				return false;
			}
			
		});

		setting_license = findPreference("setting_license");
		setting_license.setSummary(Html.fromHtml("<font color=\"#B0C4DE\">본 어플리케이션은 오픈소스를 사용하고있습니다. 저작권 정보를 확인하시려면 클릭해주세요.</font>"));
		setting_license.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Returning false leaves any further handling of the click to the framework after
				// the dialog is shown.
				LicenseInfo();
				return false;
			}
			
		});

		// An empty string from zUtil is taken to mean no size is available, and a fixed message is
		// shown in place of the size.
		String strTotalSize = zUtil.TotalExternalMemorySize();
		if (strTotalSize.length() <= 0)
			setting_total_storeage_space.setSummary("사용할 수 없습니다.");
		else
			setting_total_storeage_space.setSummary(strTotalSize);
		
		String strAvailableSize = zUtil.AvailableExternalMemorySize();
		if (strAvailableSize.length() <= 0)
			setting_Available_storeage_space.setSummary("사용할 수 없습니다.");
		else
			setting_Available_storeage_space.setSummary(strAvailableSize);
	}

	@SuppressLint("NewApi")
	public void LicenseInfo()
	{ 
		// The page is joined in the order start, version info, license info, end, and loaded as
		// one UTF-8 HTML string.
		String start ="<html>" +
						"<head><meta http-equiv='Content-Type' content='text/html' charset='UTF-8' /></head>";
		String end = "</body></html>";
		String strVersionInfo = 
				"<p></p>Version : "+m_App.m_strVerName+"("+m_App.m_nVerCode+")"+
				"<br>Copyright  ⓒ All rights reserved.<br>";
		String strLicenseInfo =
						"<br>This software uses libraries from the FFmpeg project under the LGPLv2.1" +
						"<br>You can download FFmpeg source of our build from"+
						"<br>"+
						"<a href = \"http://downloads.example/developer/license.html\">http://downloads.example/developer/license.html</a>" +
						"<br><br>" +
						"This software uses Sonic library under the LGPLv2.1" +
						"<br>"+
						"<a href = \"http://dev.vinux-project.org/sonic\">http://dev.vinux-project.org/sonic/"+
		"";
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // The dialog layout and the WebView id are looked up by resource name at run time with
        // getIdentifier, not through R constants.
        int nLayout = getResources().getIdentifier("layout/dialog_webview", null, getPackageName());
        View layout = inflater.inflate(nLayout, null);

        int nWvLayout = getResources().getIdentifier("id/wv_page", null, getPackageName());
        WebView mWebView = (WebView) layout.findViewById(nWvLayout);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.loadData( start + strVersionInfo+ strLicenseInfo + end, "text/html; charset=UTF-8", null);
        // Setting this client sends each link tap through HelloWebViewClient and not into this
        // WebView.
        mWebView.setWebViewClient(new HelloWebViewClient());

		new AlertDialog.Builder(this)
			.setTitle("라이센스 정보")
			.setView( layout )
			.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
				// The OK button does nothing beyond the dismissal the dialog already performs.
				public void onClick(DialogInterface dialog, int which) { }
			})
			.show();

	}
	
	private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself; the ACTION_VIEW intent
            // passes it to another app.
            Intent pIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	  	startActivity(pIntent);
            return true;
        }
    }

}
///////////////////////////////////////////////////////////////////////////////////////////////////
