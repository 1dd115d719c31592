/*
 * Base activity that the app's screens share. On creation it gets the application object and runs
 * its one-time Init. It keeps the local save folder and the local movie database in step. It
 * launches the player activity with extras built from the application's streaming flag and
 * DataManager's current play info, and registers EventHandler so the player's status, bookmark and
 * periodic progress messages come back here. JindoProcess turns those messages into progress
 * fields, reports them through the study controller, stores them in the local DB and alerts the
 * player when the period ends or the remaining time runs out.
 */
package com.aldevel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alrelix.nplayerplus.PLAYER_EVENT_PARAM;
import com.alrelix.nplayerplus.PLAYER_HANDLER;
import com.alrelix.nplayerplus.PLAYER_INTENT_EXTRA_KEY;
import com.alrelix.nplayerplus.act_player;
import com.aldevel.core.DataManager;
import com.aldevel.core.MOVIE_INFO;
import com.aldevel.core.REQ_PLAY_DATA;
import com.aldevel.kosfi.AldeVel;
import com.aldevel.kosfi.R;
import com.aldevel.ui.tab.tab_home;
import com.aldevel.util.ImageDownloader;
import com.aldevel.util.zNetworkCtrl;
import com.aldevel.util.zUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Subclasses inherit the application reference and the exit button wiring. The fields nDration,
 * m_ContinueTime and m_StudyTime are written by EventHandler and then handed to JindoProcess on
 * the same thread.
 */
public class act_base extends Activity {
  public static final int TAB_WEBVIEW = 0;
  public static final int TAB_DOWNLOAD = 1;
  public static final int TAB_EXPLORER = 2;
  public static final int TAB_CONFIG = 3;

  public zNetworkCtrl m_NetworkCheck = null;

  public Button m_btn_Back = null;
  public Button m_btn_PlayResume = null;
  public Button m_btn_Down = null;
  public Button m_btn_MyClassroom = null;
  public Button m_btn_end = null;


  public AldeVel m_App = null;
  public ImageDownloader imageDownloader = null;

  /**
   * Accepts only non-directories whose lowercased name ends with "ms4", so "Lecture.MS4" passes
   * while any folder is rejected whatever its name.
   */
  public class MS4FileFilter implements FileFilter
  {
    private String[]strExtension = {"ms4"};

    @Override
    public boolean accept(File pathname)
    {
      boolean bRet = false;

      // The match uses the bare suffix without a dot, so any name ending in those three letters is
      // accepted.
      if (!pathname.isDirectory()) {
        String strName = pathname.getName().toLowerCase();

        for (String strExt : this.strExtension) {
          if (strName.endsWith(strExt))
          {
            bRet = true;

            break;
          }
        }
      }
      else {
        bRet = false;
      }

      return bRet;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each activity instance gets its own ImageDownloader, while m_App is the single process-wide
    // application object.
    imageDownloader = new ImageDownloader();
    m_App = (AldeVel)getApplication();
    boolean bResult = false;

    // Init runs only while m_bInit is false, so when the application is already initialised
    // bResult stays false and nothing further happens.
    if (!m_App.m_bInit) {
      bResult = m_App.Init(this);
    }
    if(bResult){}
  }

  /**
   * Two-pass sync, run only when download info reports the save path as usable. Pass one deletes
   * every ms4 file that has no database row. Pass two deletes database rows whose file fails
   * isFileCheck. Any exception ends the sweep silently, leaving the remaining files and rows as
   * they are.
   */
  public void LocalFileCheck()
  {
    File pRootDir;
    String strLocalFile;
    boolean  bResult  = m_App.m_DownloadInfo.IsAvailibleDownload(m_App.m_strLocalSavePath);
    try
    {
      if (bResult == true)
      {
        zUtil.DeleteMP4();
        pRootDir = new File(m_App.m_strLocalSavePath);
        if ((pRootDir == null) || (!pRootDir.exists())) {
          return;
        }

        // listFiles returns null on an I/O error, so the length read below would throw, and the
        // outer catch would end the sweep.
        File[] pFileList = pRootDir.listFiles(new MS4FileFilter());
        String strPath = "";

        int nCnt = pFileList.length;
        for (int i = 0; i < nCnt; i++)
        {
          strPath = pFileList[i].getPath();

          // A file survives only if the local DB has a row with exactly this path string.
          boolean bFind = m_App.m_LocalDb.Select_BMovieInfoByLocalFilePath(strPath);
          if(!bFind)
          {
            zUtil.DeleteFile1(strPath);
            Log. d(m_App.LOG_TAG,"LocalFileCheck : 5");
          }
        }

        ArrayList<MOVIE_INFO> pMovieList = m_App.m_LocalDb.Select_AllMovieInfo();

        if(pMovieList == null)
          return;

        nCnt = pMovieList.size();

        for (int i = 0; i < nCnt; i++)
        {
          MOVIE_INFO pMovieInfo = pMovieList.get(i);
          strLocalFile = pMovieInfo.USER_DATA.strLocalFilePath;
          // A row with a null or empty path ends the whole second pass, so rows after it are not
          // checked in this call.
          if(strLocalFile == null || strLocalFile.length() <= 0 )
            return;

          boolean bCheckFile = m_App.m_DownloadInfo.isFileCheck(strLocalFile,m_App.m_strLocalSavePath);
          if(!bCheckFile)
          {
            m_App.m_LocalDb.Delete_MovieInfoByLocalFilePath(strLocalFile);
          }
        }

      }

    } catch (Exception e) {
    }
  }

  public static void EventCallback(AldeVel.EventCallback eventCallback)
  {
  }

  /**
   * Order matters: the app is uninitialised before every tracked activity is finished, then the
   * stopwatch is stopped and cookies are cleared, and only then is the package restarted and this
   * activity finished. Null entries in m_ActivityList are skipped.
   */
  @SuppressLint("NewApi")
  public void CloseApp()
  {
    m_App.Uninit();

    int nCnt = m_App.m_ActivityList.size();

    Activity pActivity;

    for (int i = 0; i < nCnt; i++)
    {
      pActivity = m_App.m_ActivityList.get(i);

      if (pActivity != null) {
        pActivity.finish();
      }
    }
    m_App.stopStopWatch();

    if (m_App.cookieManager != null)
    {
      m_App.cookieManager.removeAllCookie();
    }

    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    am.restartPackage(getPackageName());

    finish();
  }

  /**
   * Clears cookies and the stored login, finishes this activity and opens tab_home with the same
   * extras that the duplicate-login dialog uses, with loginfrom set to "1" and the home URL as the
   * intro page.
   */
  public void LogoutProcess()
  {
   if (m_App.cookieManager != null)
   {
     m_App.cookieManager.removeAllCookie();
   }
    m_App.m_bLogin = false;
    m_App.USER_ID = "";
    m_App.USER_PW = "";

      finish();
      Intent stIntent = new Intent(this, tab_home.class);
      stIntent.putExtra("loginfrom", "1");
      stIntent.putExtra("loginInfo", "");
      stIntent.putExtra("TitleBar_left", m_App.m_sTitleBar_left);
      stIntent.putExtra("TitleBar_right", "");
      stIntent.putExtra("intro_page", m_App.HOME_MAIN_URL);
      stIntent.putExtra("login_result", "");
      stIntent.putExtra("DownPage",false);
      startActivity(stIntent);

    return;
  }

  /**
   * Must be called after a layout containing btn_end is set. Otherwise findViewById returns null
   * and the listener call throws.
   */
  public void SetBottomMenu()
  {
    m_btn_end = (Button)findViewById(R.id.btn_end);

    m_btn_end.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v)
      {
        AskCloseApp();
      }
    });
  }

  /**
   * A negative status from zNetworkCtrl.GetStatus means no connection. The dialog does not block,
   * so false is returned at once while it is still on screen, and zero or any positive status
   * returns true.
   */
  public boolean CheckNtStatus()
  {
    boolean bRet = true;

    int nNtStatus = zNetworkCtrl.GetStatus(this);

    if (nNtStatus < 0)
    {
      bRet = false;

      new AlertDialog.Builder(this)
          .setTitle("알림")
          .setMessage("인터넷 연결이 불가능합니다. 인터넷 연결 설정을 확인하시기 바랍니다.")
          .setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          })
          .show();
    }

    return bRet;
  }

  /**
   * Only the positive button leads to CloseApp, and the negative one just dismisses the dialog.
   */
  public void AskCloseApp()
  {
    new AlertDialog.Builder(this)
        .setTitle("프로그램 종료")
        .setMessage("프로그램을 종료하시겠습니까?")
        .setPositiveButton("예", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            CloseApp();
          }
        })
        .setNegativeButton("아니요", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .show();
  }

  /**
   * EventHandler is registered before the player starts so that its first events arrive here.
   * Streaming launches with startActivityForResult using intentValue. Local playback either starts
   * at once or first asks whether to resume. DataManager's current play info must be set, since
   * its FILETITLE is read.
   */
  public void SetPlayControl(final Context pContext, String strURL, final int nPosition,final int intentValue )
  {
    PLAYER_HANDLER.getInstance().setMessageHandler(EventHandler);

    final Intent pIntent = new Intent(pContext, act_player.class);

    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MEDIAPATH,strURL);
    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MEDIATITLE,
        DataManager.getM_pCurrentPlayInfo().FILETITLE);

    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SEEK_INTERVAL,
        10);
    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWLOOP,
        false);
    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWBOOKMARK,
        true);
    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().PLAY_TYPE_LOCAL,
        !m_App.m_bStreaming);
    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().CLICK_CHKPOINT,"");

    if (m_App.m_bStreaming)
    {
      pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().
          DATA_NATEWORK_USE, true);
      pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().
          DATA_NETWORK_MESSAGEPOPUP, true);
    }

    // putExtra replaces an earlier value under the same key, so ISDRM ends as false for streaming
    // and true for local files.
    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().
        ISDRM, false);


    if(!m_App.m_bStreaming)
    {
      pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().
          ISDRM, true);
    }

    // Passed as 600000, the product 10 × 60 × 1000.
    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().
        JINDOTIME, 10*60*1000);

    pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().
        MEDIASTARTTIME, nPosition);

    if (m_App.m_bStreaming)
    {
      startActivityForResult(pIntent, intentValue);
    }
    else
    {
      final int nStartPos = nPosition;

      // A position below 1 starts without asking. Otherwise the dialog shows it through
      // GetPlaytimeString, so 125 appears as [00:02:05], and the choice is to start there or at 0.
      if (nStartPos < 1)
      {
        pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().
            MEDIASTARTTIME, nStartPos);
        startActivity(pIntent);
      }
      else
      {

        String sMsg = GetPlaytimeString(nStartPos);
        new AlertDialog.Builder(pContext)
            .setTitle("확인")
            .setMessage(String.format("기존에 재생했던 동영상입니다. [" + sMsg + "]부터 이어서 재생하시겠습니까?"))
            .setPositiveButton("이어보기", new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog,final int which)
              {
                pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().
                    MEDIASTARTTIME, nStartPos);
                startActivity(pIntent);

              }
            })
            .setNegativeButton("처음부터", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                pIntent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().
                    MEDIASTARTTIME, 0);
                startActivity(pIntent);
              }
            })
            .show();
      }
    }
  }

  /**
   * Duration in whole seconds, PLAY_DURATION divided by 1000 on start and stop. The periodic
   * progress event reuses whatever value is held here.
   */
  int nDration =0;
  /**
   * Resume position in whole seconds. CONTINUE_TIME is divided by 1000, so 125400 becomes 125.
   */
  int m_ContinueTime =0;
  int m_strCurrentPLAY_END_TIME=0;
  /**
   * STUDY_SPEED_TIME as received, without division. JindoProcess reports it as the play time only
   * when streaming.
   */
  int m_StudyTime=0;
  public String strDevice_play_starttime ="";


  /**
   * The no-argument Handler binds to the looper of the thread that builds the activity. Messages
   * are dispatched first on msg.what and then on the EVENT_KEY string in the bundle.
   */
  Handler EventHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      Bundle bd = msg.getData();
      if (msg.what == PLAYER_EVENT_PARAM.getInstance().WHAT_PLAY_STATUS) {
        String event_key = bd.getString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY);
        if (event_key == PLAYER_EVENT_PARAM.getInstance().PLAY_INIT) {
          //동영상플레이어 준비상태
        }else if (event_key == PLAYER_EVENT_PARAM.getInstance().PLAY_START) {
          //동영상플레이어 플레이중..
          nDration = bd.getInt(PLAYER_EVENT_PARAM.getInstance().PLAY_DURATION) / 1000;
          // A new playback restarts the offline accumulator that JindoProcess adds to.
          downJindoSaveTime = 0;
          // Start and end stamps both come from CurrentDateTime, so they share the same 14-digit
          // form.
          DataManager.getM_pCurrentPlayInfo().device_play_starttime = CurrentDateTime("yyyyMMddHHmmss");
        }else if (event_key == PLAYER_EVENT_PARAM.getInstance().PLAY_STOP) {
          //동영상 플레이어 종료되었을때
          String strCurrentPLAY_END_TIME = String.valueOf(
              bd.getInt(PLAYER_EVENT_PARAM.getInstance().CONTINUE_TIME));
          String strCurrentPlayendTime = bd.getString(PLAYER_EVENT_PARAM.getInstance().PLAY_END_TIME);

          int studySpeedTime = bd.getInt(PLAYER_EVENT_PARAM.getInstance().STUDY_SPEED_TIME);
          int playTime = bd.getInt(PLAYER_EVENT_PARAM.getInstance().STUDY_TIME);


          DataManager.getM_pCurrentPlayInfo().device_play_endtime = CurrentDateTime("yyyyMMddHHmmss");

          nDration = bd.getInt(PLAYER_EVENT_PARAM.getInstance().PLAY_DURATION)/1000;
          m_ContinueTime = bd.getInt(PLAYER_EVENT_PARAM.getInstance().CONTINUE_TIME)/1000;
          m_StudyTime = bd.getInt(PLAYER_EVENT_PARAM.getInstance().STUDY_SPEED_TIME);

          int JindoTime = bd.getInt(PLAYER_EVENT_PARAM.getInstance().JINDO_TIME);
          // Stop sends a final progress report with the values just read.
          JindoProcess(m_ContinueTime,nDration,m_StudyTime,JindoTime);


        }else if (event_key == PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR) {
          //동영상 플레이어에서 문제가 있을때
          String strErrorCode = bd.getString(PLAYER_EVENT_PARAM.getInstance().PALY_ERROR_CODE);
          Log.e("nPLAY_TIME", "재생실패오류코드" + strErrorCode);
          // A playback error closes the player activity registered with PLAYER_HANDLER.
          PLAYER_HANDLER.getInstance().GetActivity().finish();
        }else if (event_key == PLAYER_EVENT_PARAM.getInstance().PLAY_CODEC_CHANGE) {
          //플레이어 선택 변경: 고른 디코더로 그 위치(ms)부터 다시 재생
          ((act_player)PLAYER_HANDLER.getInstance().GetActivity()).play_path(null, bd.getInt(PLAYER_EVENT_PARAM.getInstance().PLAY_END_TIME));
        }

      }
      else if (msg.what == PLAYER_EVENT_PARAM.getInstance().WHAT_BOOKMARK) {
        // Bookmark add and delete events are only logged with their index and time.
        String event_key = bd.getString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY);
        int index = bd.getInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_INDEX);
        int time = bd.getInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_TIME);

        if (event_key == PLAYER_EVENT_PARAM.getInstance().BOOKMARK_ADD) {
          Log.e("BOOKMARK_ADD_KEY", String.valueOf(index) + "    " + String.valueOf(time));
        } else if (event_key == PLAYER_EVENT_PARAM.getInstance().BOOKMARK_DEL) {
          Log.e("BOOKMARK_DEL_KEY", String.valueOf(index) + "    " + String.valueOf(time));
        }
      }
      else if (msg.what == PLAYER_EVENT_PARAM.getInstance().WHAT_JINDO_TIME_EVENT)
      {
        // 주기적으로 진도를 전송해서 진도 상태를 체크한다
        m_ContinueTime = bd.getInt(PLAYER_EVENT_PARAM.getInstance().CONTINUE_TIME) / 1000;
        m_StudyTime = bd.getInt(PLAYER_EVENT_PARAM.getInstance().STUDY_SPEED_TIME);
        DataManager.getM_pCurrentPlayInfo().device_play_endtime = CurrentDateTime("yyyyMMddHHmmss");
        int JindoTime = bd.getInt(PLAYER_EVENT_PARAM.getInstance().JINDO_TIME);
        // The periodic report passes the duration saved at the last start or stop, since this
        // message carries none.
        JindoProcess(m_ContinueTime,nDration,m_StudyTime,JindoTime);
      }

    }
  };

  /**
   * Offline seconds not yet accepted by the server. It grows by JindoTime on each unanswered
   * report and is reset on start and after any server reply.
   */
  public int downJindoSaveTime=0;

  /**
   * An end position within 3 seconds of the duration is reported as 0. With a duration of 600, an
   * end at 598 is at least 597, so 0 is stored. A server reply stores the remaining time and end
   * date, while a null reply on local playback spends time locally. Any exception, such as the
   * player activity being gone, is swallowed.
   */
  public void JindoProcess(int nEndtime,int nDuration,int nPlayingTime,int JindoTime)
  {
    int nJindoLastSec = nDuration - 3;
    try
    {
      if (nEndtime  >= nJindoLastSec)
      {
        nEndtime = 0;
      }
      DataManager.getM_pCurrentPlayInfo().vod_play_endtime = String.valueOf(nEndtime);
      // Streaming reports the player's study time, and downloaded playback reports the JindoTime
      // interval that the player sent.
      if (m_App.m_bStreaming)
      {
        DataManager.getM_pCurrentPlayInfo().vod_play_type = "play";
        DataManager.getM_pCurrentPlayInfo().vod_play_time = String.valueOf(nPlayingTime);
      }
      else
      {
        DataManager.getM_pCurrentPlayInfo().vod_play_type = "down";
        DataManager.getM_pCurrentPlayInfo().vod_play_time = String.valueOf(JindoTime);
      }

      REQ_PLAY_DATA mReqPlayData =  m_App.m_StudyProcCtrl.ReqPlayInfo(DataManager.getM_pCurrentPlayInfo(),m_App.APPJindo,m_App.LOGIN_INFO);


      if(mReqPlayData != null){

        act_player act_player1 = (act_player)PLAYER_HANDLER.getInstance().GetActivity();

        // A "Y" flag logs the user out, closes the player and shows the duplicate-login dialog,
        // and the reply's values are still stored below.
        if(mReqPlayData.IDSHARECHK.equals("Y"))
        {
          m_App.m_bLogin  = false;
          PLAYER_HANDLER.getInstance().GetActivity().finish();	//플레이어 종료.
          playerMegDuplicate();
        }


        // _REQ_FAIL is "true" on the server-reply path and "false" on the offline path below.
        DataManager.getM_pCurrentPlayInfo()._REQ_FAIL = "true";
        DataManager.getM_pCurrentPlayInfo().REMAIN_TIME_SEC =mReqPlayData.REQ_REMAIN_TIME_SEC;
        DataManager.getM_pCurrentPlayInfo().ENDDATE = mReqPlayData.REQ_ENDDATE;
        // Copying end to start makes the next report begin where this one stopped.
        DataManager.getM_pCurrentPlayInfo().vod_play_starttime = DataManager.getM_pCurrentPlayInfo().vod_play_endtime;
        m_App.m_LocalDb.Update_MovieInfoByLocalFilePath(DataManager.getM_pCurrentPlayInfo());

        downJindoSaveTime = 0;

      }else if(!m_App.m_bStreaming)
      {

          // The first unanswered 600-second report moves a REMAIN_TIME_SEC of 3600 to 3000 and
          // leaves downJindoSaveTime at 600.
          downJindoSaveTime += JindoTime;//누적시간 추가
          int nRemain_Time = DataManager.getM_pCurrentPlayInfo().REMAIN_TIME_SEC - downJindoSaveTime;
          DataManager.getM_pCurrentPlayInfo().REMAIN_TIME_SEC = nRemain_Time;
          DataManager.getM_pCurrentPlayInfo().vod_play_type = "down";
          DataManager.getM_pCurrentPlayInfo()._REQ_FAIL = "false";
          DataManager.getM_pCurrentPlayInfo().vod_play_time = String.format("%d", downJindoSaveTime);
          DataManager.getM_pCurrentPlayInfo().vod_play_starttime = DataManager.getM_pCurrentPlayInfo().vod_play_endtime;

          m_App.m_LocalDb.Update_MovieInfoByLocalFilePath(DataManager.getM_pCurrentPlayInfo());
      }

      int nRemainTime = DataManager.getM_pCurrentPlayInfo().REMAIN_TIME_SEC;
      int nEndDate = DataManager.getM_pCurrentPlayInfo().ENDDATE;

      // The end date is checked first, so an expired period alerts even when remaining time is
      // also zero or less. Neither alert is shown while both values stay non-negative and
      // positive.
      if (nEndDate < 0)
      {
        act_player act_player1 = (act_player)PLAYER_HANDLER.getInstance().GetActivity();
        act_player1.MessageAlertDialog("수강기간종료","수강기간이 종료되었습니다.");

      }
      else if (nRemainTime <= 0)
      {
        act_player act_player1 = (act_player)PLAYER_HANDLER.getInstance().GetActivity();
        act_player1.MessageAlertDialog ("학습횟수제한" ,"학습횟수가 초과되었습니다.");
      }


    }catch (Exception e) {
    }
  }

  /**
   * Set while the duplicate-login dialog is showing, so repeated reports cannot stack a second
   * one. It is cleared only by the confirm button.
   */
  boolean bMessageBox = false;

  public void playerMegDuplicate() {
    if(bMessageBox == true) return;

    bMessageBox = true;

    // Built on m_App.m_currentContext because the player activity was just finished. It cannot be
    // cancelled, so confirm is the only way out, and it opens tab_home.
    new AlertDialog.Builder(m_App.m_currentContext).setTitle("중복 접속 확인").setCancelable(false)
        .setMessage("다른곳에서 귀하의 아이디로 중복 접속하였습니다."+
            "\n잠시 후(약 5분 뒤)에 다시 강의창을 열어보시기 바랍니다.")
        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            bMessageBox = false;

            Intent stIntent = new Intent(m_App.m_currentContext, tab_home.class);
            stIntent.putExtra("loginfrom", "1");
            stIntent.putExtra("loginInfo", "");
            stIntent.putExtra("TitleBar_left", m_App.m_sTitleBar_left);
            stIntent.putExtra("TitleBar_right", "");
            stIntent.putExtra("intro_page", m_App.HOME_MAIN_URL);
            stIntent.putExtra("login_result", "");
            stIntent.putExtra("DownPage",false);
            startActivity(stIntent);

          }
        }).show();

  }


  /**
   * Splits seconds into hours, minutes and seconds, so 3725 gives 01:02:05. Zero or negative input
   * gives 00:00:00, and hours are taken modulo 60.
   */
  public String GetPlaytimeString(int nTotalSec)
  {
    String strRet = "00:00:00";

    if (nTotalSec <= 0)
    {
      strRet = "00:00:00";
    }
    else
    {
      int nSec = nTotalSec % 60;
      int nMin = nTotalSec / 60 % 60;
      int nHour = nTotalSec / 60 / 60 % 60;

      strRet = String.format("%02d:%02d:%02d", nHour, nMin, nSec);
    }

    return strRet;
  }

  /**
   * Always builds the 14-digit year, month, day, hour, minute, second form in GMT+09:00, whatever
   * strFormat holds. Every caller here passes that same pattern.
   */
  public String CurrentDateTime(String strFormat)
  {
    int crrentYear, crrentMonth ,crrentDay, crrentH, crrentM , crrentS;

    Calendar calendar = Calendar.getInstance();

    calendar.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));

    crrentYear  = calendar.get(Calendar.YEAR);
    // Calendar.MONTH counts from 0, so 1 is added to get the usual 1–12 month.
    crrentMonth = calendar.get(Calendar.MONTH) + 1;
    crrentDay   = calendar.get(Calendar.DATE);
    crrentH     = calendar.get(Calendar.HOUR_OF_DAY);
    crrentM     = calendar.get(Calendar.MINUTE);
    crrentS     = calendar.get(Calendar.SECOND);



    return String.format("%d%02d%02d%02d%02d%02d",
        crrentYear,crrentMonth,crrentDay
        ,crrentH,crrentM,crrentS);
  }


}
