/*
 * Shows a login form, fills the ID and password from the launching intent, and checks connectivity
 * and non-empty input before sending the login request on a worker thread. StartLogin reads the
 * outcome from static LOGIN_INFO fields. On success it stores the session in the shared m_App
 * object, saves or clears the stored credentials according to the checkbox, and finishes with a
 * result intent whose page is chosen from the LoadURL extra or m_App.m_nButton_Type. Each failure
 * suffix maps to an alert that is posted to the UI thread. A callback registered with m_App shows
 * an inactivity dialog that leads to tab_home.
 */
package com.aldevel.ui.tab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.aldevel.core.LOGIN_INFO;
import com.aldevel.kosfi.AldeVel;
import com.aldevel.kosfi.R;
import com.aldevel.ui.act_base;
import com.aldevel.util.zNetworkCtrl;

/**
 * Extends act_base, which supplies the m_App and AskCloseApp members this class uses but does not
 * declare.
 */
public class tab_login extends act_base {
    public Button m_btn_login = null;
    public CheckBox m_checLogin = null;
    public EditText m_editId = null;
    public EditText m_editPw = null;
    /**
     * Created on the UI thread when login is pressed, and dismissed by the worker thread once
     * StartLogin returns, whatever the login outcome.
     */
    private ProgressDialog m_dialog = null;
    /**
     * True only when the LoadURL extra is non-null and non-empty; on success this sends the caller
     * back to sIntent_Page instead of a page chosen by button type.
     */
    public boolean m_LoadUrlData = false;
    public String sIntent_Page = "";
    /**
     * Guards MegDuplicate so that repeated callback events show only one dialog; only the dialog's
     * confirm button resets it.
     */
    public boolean bMessageBox = false;
    /**
     * Filled from the edit fields during setup and again on every login click; the worker thread
     * reads these copies, not the widgets.
     */
    String strUserId = "";
    String strUserPwd = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButtonControl and SetControl, because both look up views
        // by id.
        setContentView(R.layout.tab_login);

        ButtonControl();

        SetControl();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the activity returns to the foreground, so m_App always treats the
        // visible login screen as the current context and activity type.
        m_App.m_currentContext = this;
        m_App.m_nActivity_Type = AldeVel.ACTIVITY_TYPE.TAB_LOGIN;
    }

    /**
     * Called through the EventCallback2 registered at the end of SetControl. On confirm it clears
     * the guard, opens tab_home with empty login info and m_App.HOME_MAIN_URL, then restarts the
     * stopwatch.
     */
    public void MegDuplicate() {

        if (bMessageBox == false) {
            bMessageBox = true;

            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            // setCancelable(false) forces the user through the button, which is the only path that
            // resets bMessageBox.
            dlg.setTitle("확인").setCancelable(false).setMessage("4시간 이상 샘플러닝 App을 이용하지 않아 자동으로 종료합니다").setPositiveButton("확인", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bMessageBox = false;
                    dialog.dismiss();

                    Intent stIntent = new Intent(tab_login.this, tab_home.class);
                    stIntent.putExtra("loginfrom", "1");
                    stIntent.putExtra("loginInfo", "");
                    stIntent.putExtra("TitleBar_left", m_App.m_sTitleBar_left);
                    stIntent.putExtra("TitleBar_right", "");
                    stIntent.putExtra("intro_page", m_App.HOME_MAIN_URL);
                    stIntent.putExtra("login_result", "");
                    stIntent.putExtra("DownPage", false);                    //down에서 호출되었는지 여부

                    startActivity(stIntent);

                    m_App.startStopWatch();
                }
            }).show();
        }
    }

    // 컨트롤 설정 함수
    public void SetControl() {
        // tab_id-pw아이콘
        ToggleButton btn_ttlogin = (ToggleButton) findViewById(R.id.btn_toggle_btn);
        // The toggle is fixed as checked and made unclickable, so it acts only as a static
        // indicator.
        btn_ttlogin.setSelected(true);
        btn_ttlogin.setChecked(true);
        btn_ttlogin.setClickable(false);

        // 아이디 에디트
        m_editId = (EditText) findViewById(R.id.editText_id);
        // 패스워드 에디트
        m_editPw = (EditText) findViewById(R.id.editText_pw);

        Intent RecvIntent = getIntent();
        String sIntent_UserId = RecvIntent.getStringExtra("UserId");
        String sIntent_UserPw = RecvIntent.getStringExtra("UserPw");
        sIntent_Page = RecvIntent.getStringExtra("LoadURL");

        // An absent extra (null) and an empty string both leave m_LoadUrlData false.
        if (sIntent_Page != null && sIntent_Page.length() > 0) {
            m_LoadUrlData = true;
        } else {
            m_LoadUrlData = false;
        }

        m_editId.setText(sIntent_UserId);
        m_editPw.setText(sIntent_UserPw);

        // The NetworkError extra is read without a null check, so callers must always pass it; a
        // value ending in "0" shows the no-connection alert as soon as the screen opens.
        if (RecvIntent.getStringExtra("NetworkError").endsWith("0")) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("알림").setMessage("인터넷 연결이 불가능합니다. 인터넷 연결 설정을 확인하시기 바랍니다.").setPositiveButton("예", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

        strUserId = m_editId.getText().toString();
        strUserPwd = m_editPw.getText().toString();

        // 아이디/비밀번호 찾기
        ImageButton image_IDPW = (ImageButton) findViewById(R.id.image_idpw);
        image_IDPW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the m_App.str_SerchPw address with ACTION_VIEW, handing it to whatever app
                // handles that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(m_App.str_SerchPw));
                startActivity(intent);
            }
        });

        // 로그인 버튼
        m_btn_login = (Button) findViewById(R.id.btn_login);
        // 로그인 체크박스
        m_checLogin = (CheckBox) findViewById(R.id.checkBox1);
        // Defaults to checked, so a successful login saves the credentials unless the user
        // unchecks the box.
        m_checLogin.setChecked(true);

        // 로그인 버튼 클릭
        m_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press restarts the app stopwatch, just as the back button does.
                m_App.stopStopWatch();
                m_App.startStopWatch();

                // Any status below NT_STAT_CONNECTING_MOBILE counts as offline; no request is made
                // and no progress dialog appears.
                if (zNetworkCtrl.GetStatus(tab_login.this) < zNetworkCtrl.NT_STAT_CONNECTING_MOBILE) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(
                            tab_login.this);
                    dlg.setTitle("알림")
                            .setMessage(
                                    "인터넷 연결이 불가능합니다. 인터넷 연결 설정을 확인하시기 바랍니다.")
                            .setPositiveButton("예",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                } else {
                    // Re-read at click time, so edits made after the fields were filled are the
                    // values that get sent.
                    strUserId = m_editId.getText().toString();
                    strUserPwd = m_editPw.getText().toString();

                    // The ID is checked first, so when both fields are empty only the ID toast
                    // appears.
                    if (CheckInputText(strUserId) < 0) {
                        Toast.makeText(tab_login.this, "아이디를입력해주세요", Toast.LENGTH_LONG).show();
                    } else if (CheckInputText(strUserPwd) < 0) {
                        Toast.makeText(tab_login.this, "패스워드를입력해주세요", Toast.LENGTH_LONG).show();
                    } else {
                        // 로그인 서버에 요청한다.
                        m_dialog = ProgressDialog.show(tab_login.this, "",
                                "로그인처리중...", true);
                        // The network request runs off the UI thread. StartLogin therefore shows
                        // its error dialogs through runOnUiThread.
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                StartLogin(strUserId,strUserPwd);
                                m_dialog.dismiss();
                            }
                        });
                        thread.start();
                    }
                }
            }
        });

        // Registers the inactivity handler with m_App; whenever m_App fires the event,
        // MegDuplicate runs.
        m_App.EventCallback2(new AldeVel.EventCallback2() {

            @Override
            public void OnEvent() {
                MegDuplicate();
            }

        });

    }// SetControl

    // ---------------------------------------------------------
    // 버튼 기능 설정
    public void ButtonControl() {
        Button btn_Back = (Button) findViewById(R.id.btn_back);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clears m_App.bLoading and finishes without setting a result, so the caller
                // receives the default RESULT_CANCELED.
                m_App.stopStopWatch();
                m_App.startStopWatch();
                m_App.bLoading = false;
                tab_login.this.finish();
            }
        });

        Button btn_EXIT = (Button) findViewById(R.id.btn_end);
        btn_EXIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit only stops the stopwatch, without restarting it, before AskCloseApp asks
                // whether to close.
                m_App.stopStopWatch();
                AskCloseApp();
            }
        });
    }// ButtonControl

    // ---------------------------------------------------------
    // 아이디 및 비밀번호 입력 확인
    public long CheckInputText(String strInputText) {
        // Returns 1 for any non-empty text and -1 otherwise. For example, null or "" gives -1,
        // while " " gives 1, because whitespace is not trimmed.
        if (strInputText != null && strInputText.length() > 0) {
            return (1L);
        }
        return (-1L);
    }// End CheckInputText

    // ---------------------------------------------------------
    // 로그인 페이지 요청
    public void StartLogin(String strUserId,String strUserPwd) {
        // A null return sets LOGINRESULT to "", which matches none of the suffixes below, so the
        // final "no response from server" alert is shown.
        if (m_App.m_StudyProcCtrl.ReqLoginInfo(m_App.LOGIN_URL, strUserId, strUserPwd, m_App.m_strIMEI, m_App.m_strDeviceOS, "android") == null) {
            LOGIN_INFO.LOGINRESULT = "";
        }

        // The result is matched by suffix. "Not_Registered_Device" ends in "Device", not
        // "Registered", so it falls through to its own failure branch.
        if (LOGIN_INFO.LOGINRESULT.endsWith("Success") || LOGIN_INFO.LOGINRESULT.endsWith("Registered")) {
            // The app-wide session values are set before any page is chosen, and every success
            // branch below reads them.
            m_App.USER_ID = strUserId;
            m_App.USER_PW = strUserPwd;
            m_App.LOGIN_INFO = LOGIN_INFO.LOGIN_INFO;
            m_App.m_sTitleBar_left = LOGIN_INFO.ANDROID;

            // 체크 시 유저정보 저장, 아니면 삭제
            if (m_checLogin.isChecked()) {
                // Any existing UserInfo is deleted before the insert, so checked logins replace
                // the stored pair and unchecked logins remove it.
                if (m_App.m_LocalDb.IsDBInfo("select * from UserInfo")) {
                    // 기존 유저정보 삭제
                    m_App.m_LocalDb.DeleteUserInfo();
                }

                m_App.m_LocalDb.InsertUserInfo(strUserId, strUserPwd);
            } else {
                if (m_App.m_LocalDb.IsDBInfo("select * from UserInfo")) {
                    // 기존 유저정보 삭제
                    m_App.m_LocalDb.DeleteUserInfo();
                }
            }

            m_App.bLoading = false;
            m_App.m_bLogin = true;

            // LoadURL takes priority over m_nButton_Type when choosing the page to return to.
            if (m_LoadUrlData) {
                Log.e("LOGIN_LINK _TabLogin", sIntent_Page);
                // Reuses the launching intent as the result, so its original extras (UserId,
                // UserPw, LoadURL, NetworkError) go back to the caller along with the new ones.
                Intent stIntent = getIntent();
                stIntent.putExtra("loginfrom", "1");
                stIntent.putExtra("loginInfo",
                        LOGIN_INFO.LOGIN_INFO);
                stIntent.putExtra("TitleBar_left", LOGIN_INFO.ANDROID);
                stIntent.putExtra("TitleBar_right", LOGIN_INFO.ANDROIDBI);
                stIntent.putExtra("intro_page", sIntent_Page);
                stIntent.putExtra("login_result", LOGIN_INFO.LOGINRESULT);
                // intro_page_LoadUrl tells the caller which branch was taken: "Link_Click" here,
                // "Tab_Click" for the tab branches, and "ok" for the default.
                stIntent.putExtra("intro_page_LoadUrl", "Link_Click");
                stIntent.putExtra("DownPage", false);    //down에서 호출되었는지 여부
                setResult(RESULT_OK, stIntent);
                finish();
            } else {
                if (m_App.m_nButton_Type == AldeVel.BUTTON_MENU_TYPE.TAB_MYROOM) {
                    // For example, with USER_ID "u1" this gives BASE_URL +
                    // "myclass/myclass01.asp?userid=u1&loginInfo=" followed by the LOGIN_INFO
                    // value.
                    String strMyClassUrl = String.format(
                            m_App.BASE_URL + "myclass/myclass01.asp?userid=%s&loginInfo=%s",
                            m_App.USER_ID, LOGIN_INFO.LOGIN_INFO
                    );

                    Intent stIntent = getIntent();
                    stIntent.putExtra("loginfrom", "1");
                    stIntent.putExtra("loginInfo",
                            LOGIN_INFO.LOGIN_INFO);
                    stIntent.putExtra("TitleBar_left", LOGIN_INFO.ANDROID);
                    stIntent.putExtra("TitleBar_right", LOGIN_INFO.ANDROIDBI);
                    stIntent.putExtra("intro_page", strMyClassUrl);
                    stIntent.putExtra("login_result", LOGIN_INFO.LOGINRESULT);
                    stIntent.putExtra("intro_page_LoadUrl", "Tab_Click");
                    stIntent.putExtra("DownPage", false);    //down에서 호출되었는지 여부
                    setResult(RESULT_OK, stIntent);
                    finish();
                } else if (m_App.m_nButton_Type == AldeVel.BUTTON_MENU_TYPE.TAB_RESUMEPLAY) {
                    // The resume-play page is myclass.asp at the root of BASE_URL, not the
                    // myclass/ subpath used for the my-room tab.
                    String strMyClassUrl = String.format(
                            m_App.BASE_URL
                                    + "myclass.asp?userid=%s&loginInfo=%s",
                            m_App.USER_ID, LOGIN_INFO.LOGIN_INFO
                    );

                    Intent stIntent = getIntent();
                    stIntent.putExtra("loginfrom", "1");
                    stIntent.putExtra("loginInfo", LOGIN_INFO.LOGIN_INFO);
                    stIntent.putExtra("TitleBar_left", LOGIN_INFO.ANDROID);
                    stIntent.putExtra("TitleBar_right", LOGIN_INFO.ANDROIDBI);
                    stIntent.putExtra("intro_page", strMyClassUrl);
                    stIntent.putExtra("login_result", LOGIN_INFO.LOGINRESULT);
                    stIntent.putExtra("intro_page_LoadUrl", "Tab_Click");
                    stIntent.putExtra("DownPage", false);    //down에서 호출되었는지 여부
                    setResult(RESULT_OK, stIntent);
                    finish();
                } else if (m_App.m_nButton_Type == AldeVel.BUTTON_MENU_TYPE.TAB_DOWN) {
                    // The download tab opens act_download_main and finishes without calling
                    // setResult, unlike the other success paths.
                    Intent pIntent = new Intent(this, act_download_main.class);
                    startActivityForResult(pIntent, 2);

                    finish();
                } else {
                    Intent stIntent = getIntent();
                    stIntent.putExtra("loginfrom", "1");
                    stIntent.putExtra("loginInfo", LOGIN_INFO.LOGIN_INFO);
                    stIntent.putExtra("TitleBar_left", LOGIN_INFO.ANDROID);
                    stIntent.putExtra("TitleBar_right", LOGIN_INFO.ANDROIDBI);
                    // The fallback page is the INTRO_PAGE value from LOGIN_INFO, read after the
                    // login request.
                    stIntent.putExtra("intro_page", LOGIN_INFO.INTRO_PAGE);
                    stIntent.putExtra("login_result", LOGIN_INFO.LOGINRESULT);
                    stIntent.putExtra("DownPage", false);    //down에서 호출되었는지 여부
                    stIntent.putExtra("intro_page_LoadUrl", "ok");
                    setResult(RESULT_OK, stIntent);
                    finish();
                }
            }
        }
        else if (LOGIN_INFO.LOGINRESULT
                .endsWith("Not_Registered_Device")) {
            // Failure suffixes are tested in order; any other value, including "", gets the "no
            // response from server" message.
            AlertDialog("등록되지 않는 기기입니다.");
        } else if (LOGIN_INFO.LOGINRESULT
                .endsWith("Invalid_Password")) {
            AlertDialog("로그인 비밀번호가 올바르지 않습니다.");
        } else if (LOGIN_INFO.LOGINRESULT
                .endsWith("Invalid_ID")) {
            AlertDialog("로그인 아이디가 올바르지 않습니다.");
        } else if (LOGIN_INFO.LOGINRESULT
                .endsWith("UnKnown")) {
            AlertDialog("로그인실패");
        } else {
            AlertDialog("서버로부터 응답이 없습니다. 현상이 지속될 경우 고객센터로 문의해주시기 바랍니다.");
        }
    }// End StartLogin

    public void AlertDialog(final String Message) {
        // StartLogin calls this helper from the worker thread, so the dialog is posted to the UI
        // thread before it is built.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(
                        tab_login.this);
                dlg.setTitle("로그인오류")
                        .setMessage(Message)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so Back only triggers AskCloseApp, and every key is
        // reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AskCloseApp();
        }

        return false;
    }

}// class tab_login
