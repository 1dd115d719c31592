package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 플레이 틀을 잡아주는 곳
 * */
public class NPlayerSkin {

    /**
     * Speed multipliers indexed by nSelectValue; the decoder gets them as integer percent, e.g.
     * 2.0f becomes 200.
     */
    private static float[] PLAY_SPEED_RATE = new float[]{0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f};
    public static int m_nScreenWidth = 0;
    public static int m_ScreenHeight = 0;
    public boolean bPlaySpecialState = false;
    public NPlayerCore m_NPlayerCore = null;
    public String m_strMediaPath = "";
    public int m_nMediaStartPos = 0;
    private int m_nMediaDuration = 0;
    private String m_strMediaTitle = "";
    public int m_nLastPlayPos = 0;
    public Activity m_Activity = null;
    public boolean bLock_Mode = false;
    public boolean bDoubleBackClose = true;
    private boolean bIsClose = false;
    private Context m_Context = null;
    public boolean m_bLocalFile = false;
    public FrameLayout frameLayout_allView = null;

    private TextView m_txt_TotTime = null;
    private SeekBar m_sbar_Player = null;
    private int m_nLastSeekTime = 0;
    private boolean isSeek = false;
    public boolean bPlayToPause = false;
    private int nSelectValue = 0;
    private Handler statusUpdateHandler = new Handler();
    private int SEEK_CONFIRM_TIME = 100;
    private Timer m_SeekTimer = null;
    private int m_nSeekPos = 0;

    public ProgressDialog asyncProgressDialog = null;
    private long m_lPlayStartTime = 0;
    public int m_nSeekPlayPos = 0;
    private int m_nSeekPlayPos_cur = 0;
    private boolean isDrm = false;
    public float videoOutputScaleFactor = 1.0f;

    public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
    public int m_nPlayedTime = 0;
    public int m_nRecentPlayingStartTime = 0;
    public int isGl = 0;
    public boolean isOemRate = false;
    public boolean isSpeedRate = false;

    public boolean isDrawThreadWorking = true;
    int m_CurrentPlayType = -1;
    public int m_nVideoWidth = 0;
    public int m_nVideoHeight = 0;
    public boolean m_bHasVideo = true;
    private boolean isClosing = false;
    public boolean bOEMOpenMedia = false;
    private Handler m_app_hd = null;

    private String[] Playitems = {"자동선택", "내장 플레이어", "소프트웨어 플레이어"};
    private int ChoicePlayerPosition = 0;
    private boolean bShowDialog = false;

    public int m_nTotalTime = 0;
    public int nMaxPlayingTime = 0;


    public enum E_DECODER_MODE {
        DEFUALT,
        HARDWARE,
        SOFTWARE,
        OEM
    }


    /**
     * Runs on the Timer thread and posts to m_hSeekHandler, so SetMediaCurTime, which shows
     * dialogs and changes view state, runs on that handler's thread. isInit 0 means this seek is
     * dropped while another seek is in progress.
     */
    class SeekTimer extends TimerTask {
        @Override
        public void run() {
            m_hSeekHandler.post(new Runnable() {

                @Override
                public void run() {

                    SetMediaCurTime(m_nSeekPos, 0);
                }
            });
        }
    }

    /**
     * 플레이어 종류 선택 다이얼로그
     * */
    private void PlaySelectDialogOption() {
        // Prevents stacking dialogs; confirm and cancel both clear the flag.
        if (bShowDialog) return;

        bShowDialog = true;
        AlertDialog.Builder ab = new AlertDialog.Builder(m_Context);
        ab.setTitle("플레이어 선택");
        ab.setSingleChoiceItems(Playitems, ChoicePlayerPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                ListView lv = ((AlertDialog) dialog).getListView();
                ChoicePlayerPosition = lv.getCheckedItemPosition();
            }
        }).setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                bShowDialog = false;

                if (m_CurrentPlayType == ChoicePlayerPosition) {
                    PlayResume();
                    return;
                }

                // 선택 위치를 플레이어 타입 값으로 변환
                if (ChoicePlayerPosition == 0) {
                    m_CurrentPlayType = 0;
                } else if (ChoicePlayerPosition == 1) {
                    m_CurrentPlayType = 3;
                } else {
                    m_CurrentPlayType = 2;
                }

                zPlayerPreferences.setPlayerTypePreferences(m_Activity, m_CurrentPlayType);
                GetMediaCurTime();
                PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_CODEC_CHANGE, "");
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bShowDialog = false;
                // Cancelling reverts the list choice to the current type and resumes playback.
                ChoicePlayerPosition = m_CurrentPlayType;
                zPlayerPreferences.setPlayerTypePreferences(m_Activity, m_CurrentPlayType);
                PlayResume();
            }
        });
        ab.show();
    }

    /**
     * 일정 시간 뒤에 마지막으로 요청된 위치로 탐색
     * */
    private void PlayerSeek(int nSeekPos) {
        m_nSeekPos = nSeekPos;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (m_SeekTimer != null) {
                    m_SeekTimer.cancel();
                    m_SeekTimer = null;
                }
                m_SeekTimer = new Timer();
                m_SeekTimer.schedule(new SeekTimer(), SEEK_CONFIRM_TIME);
            }
        }).start();
    }

    public void SetPlayStatusCallback(PlayStatusCallback pCallback){
        m_PlayStatusCallbackFn = pCallback;

    }
    public PlayStatusCallback m_PlayStatusCallbackFn = null;
    /**
     * 플레이 상태 정보
     * */
    interface PlayStatusCallback
    {
        void OnPlayStatus(int nType, int nStatus, int nErrorCode);
    }



    /**
     * Return values: -4 when the native library is missing or GetCheckPlay fails, -2 when closing
     * was requested mid-prepare, -1 when every open attempt failed, otherwise the open result. An
     * Exception raised before opening returns 0.
     */
    private int PreparePlay(int nLastPlayPos) {
        m_nTotalTime = 0;
        int nOpenValue = 0;

        try {// 네이티브 라이브러리 호출 실패(UnsatisfiedLinkError)를 잡기 위한 try 구문

            VideoDecoder.getInstance().Init(MsgHandler);

			boolean b = VideoDecoder.getInstance().GetCheckPlay();
			if(b ==false) {
                return -4;
            }

            int isDalvilia = 0 ;
            if( isDrm ){
                isDalvilia = 1;
            }

            int rtn = 0 ;

            if( VideoDecoder.isSoftCodec ){
                VideoDecoder.getInstance().initDecoderSW(m_nScreenWidth, m_ScreenHeight, m_Activity.getPackageName(), isDalvilia);
            }else{
                VideoDecoder.getInstance().initDecoder(m_nScreenWidth, m_ScreenHeight, m_Activity.getPackageName(), isDalvilia);
            }

            if (rtn == -3) {
                return -3;
            }



            // bIsClose is set when the loading dialog is cancelled; it is checked between steps so
            // a close aborts with -2.
            if (bIsClose) {
                return -2;
            }

            if( VideoDecoder.isSoftCodec ){
                nOpenValue = VideoDecoder.getInstance().openFileSW(m_strMediaPath, nLastPlayPos);
            }else{
                nOpenValue = VideoDecoder.getInstance().openFile(m_strMediaPath,
                        nLastPlayPos);
            }

            // 열기에 실패하면 두 번까지 다시 시도
            if (nOpenValue == -1) {
                // The first pass always retries because the break needs loopCount > 0, so there
                // are at most three open attempts in total (one plus two retries).
                int loopCount = 0;
                while (loopCount < 2) {

                    if (nOpenValue != -1 && loopCount > 0) {
                        break;
                    }

                    if (bIsClose) {
                        return -2;
                    }

                    if( VideoDecoder.isSoftCodec ){
                        nOpenValue = VideoDecoder.getInstance().openFileSW(m_strMediaPath, nLastPlayPos);
                    }else{
                        nOpenValue = VideoDecoder.getInstance().openFile(m_strMediaPath, nLastPlayPos);
                    }

                    loopCount++;
                }
            }
        }
        catch(UnsatisfiedLinkError e){
            return -4;
        }catch(Exception e){
            e.printStackTrace();
        }
        return nOpenValue;
    }


    /**
     * isSeek 1 is the close done before a DRM reopen; GL resources are then kept. Does nothing
     * while isOemRate is set. The draw flag is cleared before the file is closed.
     */
    public void playerClose(int isSeek) {
        if(isOemRate) return;

        isDrawThreadWorking = false;
        VideoDecoder.getInstance().closeFile(isSeek);

        if( VideoDecoder.isSoftCodec ){
            VideoDecoder.getInstance().releaseDecoderSW();
        }else{
            VideoDecoder.getInstance().releaseDecoder();
        }

        if(isGl ==1 && isSeek == 0)
        {
            Log.e("playerClose", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            if( VideoDecoder.isSoftCodec ){
                VideoDecoder.getInstance().glcloseSW();
            }else{
                VideoDecoder.getInstance().glclose();
            }
        }
    }

    /**
     * Error status and code are added only for the PLAY_ERROR key; duration is omitted while
     * bPlaySpecialState is set.
     */
    private void PlayState(String key, String strErrorCode) {
        Message msg = new Message();
        Bundle bb = new Bundle();
        msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_PLAY_STATUS;
        bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY, key);
        if (key == PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR) {
            bb.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_STATUS, "ERROR");
            bb.putString(PLAYER_EVENT_PARAM.getInstance().PALY_ERROR_CODE, strErrorCode);
        }
        bb.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_END_TIME, GetMediaCurTime());
        if (!bPlaySpecialState)
            bb.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_DURATION, GetMediaTotTime());
        bb.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_TIME, zUtil.GetCurrentDateTime("yyyyMMddHHmmss"));


        bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY, m_bPlayTypeASX);

        msg.setData(bb);
        m_app_hd.sendMessage(msg);
    }

    public int PLAY_ERROR=2;

	/**
	 * 콜백 함수 등록
	 * */
	void InitCallBack()
	{

		m_NPlayerCore.SetMediaEventCallback( new NPlayerCore.MediaPlayStartCallback() {
			@Override
			public void OnPlayStatus() {
                StartJindoProcess();
			}
		});

		m_NPlayerCore.SetMediaEventCallback( new NPlayerCore.MediaPlayStartCallback() {

			@Override
			public void OnPlayStatus() {

                // Start-of-play work runs only once per OEM open, because the flag is cleared
                // right after.
                if(bOEMOpenMedia)
                {
                    startTimerWatch();
                    StartJindoProcess();
                    startPlayingTimeWatch();
                    if( m_PlayStatusCallbackFn != null) {
                        // Type 6 reports the media duration to the status callback.
                        m_PlayStatusCallbackFn.OnPlayStatus(6, m_nMediaDuration, 0);
                    }
                }

                bOEMOpenMedia = false;

                // Start of the current played stretch, used to accumulate m_nPlayedTime on seek.
                m_nRecentPlayingStartTime = GetMediaCurTime();
			}
		});


	}

    public void startDecode( int nLastPlayPos ) {

        m_nTotalTime = 0;
        int videowidth = 0 ,videowHeight = 0;

        try{


            if( VideoDecoder.isSoftCodec ){
                videowidth = VideoDecoder.getInstance().getVideoWidthSW();
                videowHeight = VideoDecoder.getInstance().getVideoHeightSW();

            }else{
                videowidth = VideoDecoder.getInstance().getVideoWidth();
                videowHeight = VideoDecoder.getInstance().getVideoHeight();
            }

            // DRM media with no video size reports an error and does not start decoding.
            if( (videowidth <= 0 || videowidth <= 0 ) && isDrm  ){
                PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR, String.format("what:%d ,extra:%d", 1, -1));

                Message msg_ = new Message();
                Bundle bb_ = new Bundle();
                bb_.putString("msg", "get VideoSize fail");
                msg_.setData(bb_);
                msg_.what = 1;
                MsgHandler.sendMessage(msg_);

                return;
            }



            // Position before decoding starts; isInit 1 bypasses the in-progress seek guard.
            if (nLastPlayPos > 0) {
                SetMediaCurTime(nLastPlayPos ,1);
                VideoDecoder.getInstance().m_bSeeking = true;

            }


            // Remove first so only one status update is queued; the first update runs after 1 s.
            statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
            statusUpdateHandler.postDelayed(statusUpdateHandlerRunnable,1000L);
            VideoDecoder.getInstance().startDecode();

            // Without GL, frames are drawn through the native window view.
            if(isGl == 0) {
                m_NativeWindowView.startDraw();
            }

        }catch(Exception e){
            Message msg_ = new Message();
            Bundle bb_ = new Bundle();
            bb_.putString("msg", "get VideoSize fail");
            msg_.setData(bb_);
            msg_.what = 1;
            MsgHandler.sendMessage(msg_);
        }

    }



    public void InitPlayStartTime() {

        // A last position of 0 falls back to the media start position.
        if (m_nLastPlayPos == 0) {
            m_nLastPlayPos = m_nMediaStartPos;
        }
        m_lPlayStartTime = System.currentTimeMillis();

        StartPlay();
        StartPlayerStatusThread();
    }


    private void StartPlay() {
        if (m_strMediaPath.length() > 0) {
            SetTitle(m_strMediaTitle);
            playVideoSoftCodec();
        }
    }

    public boolean m_bPlayTypeASX = false;


    public NativeWindowVideoView m_NativeWindowView = null;



    /**
     * Ignored for media without video.
     */
    public void SetSpeedRateValue(float nSpeedRate, boolean isTextView) {
        if(m_bHasVideo==false) return;

        if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
        {
            // Streams without network keep their current speed.
            if(isCloseNetwork()) return;


            if( VideoDecoder.isSoftCodec ){
                // Rate is passed as percent, e.g. 0.8 becomes 80.
                VideoDecoder.getInstance().setPlayRateSW((int)(nSpeedRate * 100));
            }else{
                VideoDecoder.getInstance().setPlayRate((int) (nSpeedRate * 100));
            }


            String strSpeedRate = String.format("X %.1f", nSpeedRate);
        }
        else if(decoderMode == E_DECODER_MODE.OEM)
        {
            isSpeedRate = true;

            m_NPlayerCore.SpeedControl(m_Activity,nSpeedRate);

        }
        else
        {
            isSpeedRate = true;

            m_NPlayerCore.SpeedControl(m_Activity,nSpeedRate);
        }

    }

    /**
     * True only for non-local media while IsNetWorkChek reports 0.
     */
    public boolean isCloseNetwork() {
        if (!m_bLocalFile && zUtil.IsNetWorkChek(m_Context) == 0) {

            return true;
        }
        return false;
    }

    /**
     * Seeks are ignored while bPlayToPause is set.
     */
    private void SetMediaCurTime(int nTime, int isInit) {

        if (bPlayToPause == true)
            return;


        // Clamp the target to the larger of nMaxPlayingTime and m_MaxPlayTime, e.g. limits 90000
        // and 60000 with a request of 120000 give 90000.
        if(PLAYER_INTENT_VALUE.getInstance().isLimitSeek == true){

            int maxplaying_time =  nMaxPlayingTime ;
            if( maxplaying_time > PLAYER_INTENT_VALUE.getInstance().m_MaxPlayTime) {
                if (nTime > maxplaying_time) {
                    nTime = maxplaying_time;
                }
            }else {
                if (nTime > PLAYER_INTENT_VALUE.getInstance().m_MaxPlayTime) {
                    nTime = PLAYER_INTENT_VALUE.getInstance().m_MaxPlayTime;
                }

            }

        }



        if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
        {
            int playstate = 0;
            if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
            {
                if( VideoDecoder.isSoftCodec ){
                    playstate = VideoDecoder.getInstance().getPlayStateSW();
                }else{
                    playstate = VideoDecoder.getInstance().getPlayState();
                }

                // Play state 1 shows the loading dialog. It is created once and reused; DRM
                // playback cannot cancel it.
                if(playstate == 1)
                {
                    if(asyncProgressDialog ==null){
                        asyncProgressDialog = new ProgressDialog(m_Activity);
                        asyncProgressDialog.setCanceledOnTouchOutside(false);

                        if (isDrm){
                            asyncProgressDialog.setCancelable(false);
                        }
                    }
                    asyncProgressDialog.setMessage("불러오는 중...");

                    asyncProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling marks the player as closing so PreparePlay stops, and
                            // turns off lock and double-back so one back press closes.
                            bIsClose = true;
                            bLock_Mode = false;
                            bDoubleBackClose = false;
                            PLAYER_HANDLER.getInstance().GetActivity().onBackPressed();
                        }
                    });
                    asyncProgressDialog.show();
                }
            }


            // A second seek is dropped while one is running, unless isInit is 1 (initial
            // positioning).
            if(isSeek == true && isInit != 1) return;

            isSeek = true;
            frameLayout_allView.setEnabled(false);

            // Milliseconds to seconds for the decoder, e.g. 90500 becomes 90.5.
            float nTimeF = (float)nTime / 1000.0f;
            // Clear isSeek on lost network so later seeks are not blocked forever.
            if (m_bLocalFile == false && zUtil.IsNetWorkChek(m_Context) == 0) {
                isSeek = false;
                return;
            }

            // DRM backward seek (target at or before the current position): instead of seeking in
            // place, the file is closed and reopened at the target. The pre-close position is kept
            // in m_nSeekPlayPos_cur so the next seek still counts the played stretch.
            if( isInit == 0 && GetMediaCurTime()  >=  nTime && isDrm ){
                m_nSeekPlayPos = nTime;
                m_nSeekPlayPos_cur = GetMediaCurTime();
                playerClose(1);
                PlaySeek();
            }else{
                // Played time grows by the stretch from m_nRecentPlayingStartTime to the current
                // position, e.g. started at 10000 ms, now 25000 ms adds 15000.
                if( isDrm && m_nSeekPlayPos_cur != 0 ){
                    m_nPlayedTime += m_nSeekPlayPos_cur - m_nRecentPlayingStartTime;
                    m_nSeekPlayPos_cur = 0;
                }else{
                    m_nPlayedTime += GetMediaCurTime() - m_nRecentPlayingStartTime;
                    int nStartSec = m_nRecentPlayingStartTime / 1000;
                    int nCurSec = GetMediaCurTime() / 1000;

                }

                if( VideoDecoder.isSoftCodec ){
                    VideoDecoder.getInstance().seekMediaanySW(nTimeF);
                }else{
                    VideoDecoder.getInstance().seekMediaany(nTimeF);
                }


                // A new played stretch begins at the position after the seek.
                m_nRecentPlayingStartTime = GetMediaCurTime();
                VideoDecoder.getInstance().SetIsStart(false);
                isSeek = false;
            }




            m_nLastSeekTime = nTime;
        }
        else
        {
            // Other decoder modes hand the seek to NPlayerCore.
            m_NPlayerCore.SeekPlayPos(nTime);

        }




    }

    /**
     * Reopens on a background thread at m_nSeekPlayPos converted to seconds, e.g. 45000 ms becomes
     * 45. -1 is reported unless closing, -2 is silent, 0 sends message 3, -4 reports an error; any
     * other value sends nothing.
     */
    public void PlaySeek() {

        Thread bgThread = new Thread(new Runnable() {
            public void run() {


                int rtn = PreparePlay( m_nSeekPlayPos / 1000);
                if (rtn == -1) {

                    if (isClosing == false) {
                        PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR, String.format("what:%d ,extra:%d", 1, 0));

                        Message msg_ = new Message();
                        Bundle bb_ = new Bundle();
                        bb_.putString("msg", "재생 실패했습니다.");
                        msg_.setData(bb_);
                        msg_.what = 1;
                        MsgHandler.sendMessage(msg_);

                        return;
                    }


                }

                if (rtn == -2){
                    return;
                }


                if (rtn == 0) {
                    MsgHandler.sendEmptyMessage(3);
                } else if (rtn == -4) {

                    PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR, String.format("what:%d ,extra:%d", 1, 0));

                    Message msg_ = new Message();
                    Bundle bb_ = new Bundle();
                    bb_.putString("msg", "재생 실패했습니다.");
                    msg_.setData(bb_);
                    msg_.what = 1;
                    MsgHandler.sendMessage(msg_);

                    return;
                }
            }
        });
        bgThread.start();
    }



    /**
     * Video size is divided by the output scale factor, e.g. 1920 at 2.0 gives 960.
     */
    void playVideoSoftCodec() {

        if( VideoDecoder.isSoftCodec){
            m_nVideoWidth = (int) (VideoDecoder.getInstance().getVideoWidthSW() / videoOutputScaleFactor );
            m_nVideoHeight = (int) (VideoDecoder.getInstance().getVideoHeightSW() / videoOutputScaleFactor );
        }else{
            m_nVideoWidth = (int) (VideoDecoder.getInstance().getVideoWidth() / videoOutputScaleFactor );
            m_nVideoHeight = (int) (VideoDecoder.getInstance().getVideoHeight() / videoOutputScaleFactor );
        }

        final int nTime = GetMediaTotTime();
        // Seek bar range is the total duration in milliseconds; the label shows seconds.
        m_sbar_Player.setMax(nTime);

        int nTotal = GetMediaTotTime();

        String strTotTime = zUtil.ParsingTime(nTotal / 1000);
        m_txt_TotTime.setText(strTotTime);


        int nLastPlayPos = m_nMediaStartPos;

        // The selected speed is applied before decoding starts.
        SetSpeedRateValue(PLAY_SPEED_RATE[nSelectValue], false);

        // GL output uses full mode 0; otherwise the view size is set directly.
        if(!isOemRate && isGl ==1)
        {
            if( VideoDecoder.isSoftCodec ){
                VideoDecoder.getInstance().glfullModeSW(0);
            }else{
                VideoDecoder.getInstance().glfullMode(0);
            }


        }
        else{

            SetVideoSizeMode(false,false);
        }

        startDecode(nLastPlayPos);

    }

}
