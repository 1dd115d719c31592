package com.aldevel.core;

import android.util.Log;
import android.widget.TextView;

import com.aldevel.kosfi.AldeVel;
import com.aldevel.util.zUtil;
import com.dalvilia.tms4encrypt.TMS4Encrypt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Download queue worker. _downloadItem and m_Queue are parallel lists: index i in both is the same
 * item, so every add and remove must touch both at the same index.
 */
public class DownloadInfo 
{
	//////////////////////////////////////////////////////////////////////////////////////////
	//// 다운로드 받는 정보를 가지고 있어야 한다. 
	//////////////////////////////////////////////////////////////////////////////////////////
	public ArrayList<HashMap<String, String>> _downloadItem = new ArrayList<HashMap<String, String>>();// 다운로드 전체정보 
	public TextView textView;
	public String m_strUNIT_NAME = null;							// 폴더명
	public String m_strFILETITLE = null;							// 파일명 
	public String m_DownLoadPath = null;							// 다운로드 실제 주소
	public String m_DownLoadLocalPath = null;						//실제 저장되는 곳 
	public String m_LocalPath = null;
	public ArrayList<MOVIE_INFO> m_Queue = null;
	public String m_strCurrentUID = null;
	public int m_nCurrentProgress = 0;
	public boolean m_bEncryptStarted = false;
	public boolean m_bEncryptFinished = false;
	public boolean m_bEncryptFailed = false;
	public String m_strLocalPath = null;
	public String m_strState = null;
	public boolean m_bDownloading = false;
	public boolean m_bDownloadCancle = false;
	public boolean m_bDownloadCancleComplete = false;
	public boolean m_isDownLoadFinish = false;
	MOVIE_INFO m_pInfo = null;
	int [] nHandle = null;
	public String m_listname;
	int nChange;
	///다운로드 정보 리스트 적용하기 위해서 
	public  HashMap<String, String> _item = new HashMap<String, String>();
	
	public DownloadInfo()
	{
		m_Queue = new ArrayList<MOVIE_INFO>();
	}
	//#########################################################################
	// 다운로드 받기 위해 폴더가 존재 하는지 존재하지 않는지
	//#########################################################################
	public boolean IsAvailibleDownload(String strLocalSavePath)
	{
		File dir = new File(strLocalSavePath);

		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			if (!dir.isDirectory()) { // 디렉토리가 아닐 경우 삭제후 생성
				dir.delete();
				dir.mkdirs();
			}
		}
		return dir.exists();
	}

	/**
	 * Compares each entry's full path with downfilename, so downfilename must be a full path built
	 * the same way as strLocalSavePath plus the name.
	 */
	public boolean isFileCheck(String downfilename,String strLocalSavePath)
	{
		boolean bFound;
		//곡 정보와 다운로드 될 화일명으로 프로젝트에서 다운로드 받을 화일명으로
		File saveDir = new File(strLocalSavePath);
		File[] fileList = saveDir.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			File file = fileList[i];
			if (file.getPath().equals(downfilename)) {
				bFound = true;
				return bFound;
			} 
		}
		bFound =false;
		return bFound;
	}
	
	/**
	 * strUID is a local file path. "uid" and "localPath" hold the same value, set in
	 * AppendDownloadInfo.
	 */
	public boolean isListFileCheck(String strUID)
	{
		//다운로드 중에는 UID에 저장되는 로컬 패스를 따온다.
		//리스트 정보 중에 LocalSavePath가 있으니까 이것을 diffrent해서 해준다.
		if( m_bDownloading )
		{
			if( (m_strCurrentUID != null) && m_strCurrentUID.equals(strUID) )
				return true;
		}
		
		//현재 리스트 파일 정보를 해당 파일 이름이 각각의 다운로드 목록들엥 있는지 검사한다.
		//UID가 인자로 넘어오는 것은 다운로드 목록들의 LocalSavePath이므로 비교검사를 한다. 
		for ( int i = 0 ; i < _downloadItem.size() ; i ++ ) {
			String uid = _downloadItem.get(i).get("localPath");
			if (uid.equals(strUID)) {
				// 동영상이 받아 지고 있닭는것
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only items whose state is "대기" are picked up by the worker. A new worker starts only when
	 * none is running; a running worker sees the new item in its loop. The flag is checked and set
	 * under the same lock as the worker's end, so exactly one worker takes up the item.
	 */
	public void AppendDownloadInfo(MOVIE_INFO pInfo,String strStete, AldeVel app)
	{
		_item = new HashMap<String, String>();
		_item.put("uid", pInfo.USER_DATA.strLocalFilePath);
		_item.put("localPath", pInfo.USER_DATA.strLocalFilePath);
		_item.put("course_name", pInfo.FILETITLE); 
		_item.put("filePath", pInfo.USER_DATA.strRemoteFilePath); 
		_item.put("state", strStete); 
	
		synchronized (this) {
			_downloadItem.add(_item);
			m_Queue.add(pInfo);
			if( !m_bDownloading )
			{
				try{
					DownloadList(app);
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * The index advances only past items that are not waiting. A handled item is removed unless it
	 * failed, so the same index then holds the next item. Failed items stay with state "실패" and
	 * are skipped on the next pass.
	 */
	public void DownloadList(final AldeVel app)
	{
		/* 다운로드 첫시작시 설정 */
		m_bDownloading = true;
		// 쓰레드 사용하여 다운로드 동작
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int i = 0;
				/* 리스트를 계속적으로 검색하면서 리스트에 대기상태가 있으면 다운로드 한다. */
				while (i < _downloadItem.size()) {
					Log.d("while", "현재 Size" + _downloadItem.size());
					if ((_downloadItem.get(i).get("state").equals("대기"))) {
						m_strFILETITLE = _downloadItem.get(i).get("course_name");
						m_DownLoadPath = _downloadItem.get(i).get("filePath");
						// Marked "진행중" before downloading, as the queue list shows it.
						_downloadItem.get(i).put("state", "진행중");
						String strLocalPath = _downloadItem.get(i).get("localPath");
						String strUID = _downloadItem.get(i).get("uid");
						/* 진행중 데이터 초기화 */
						m_bEncryptStarted = false;
						m_bEncryptFinished = false;
						m_bEncryptFailed = false;
						/* 다운로드 리스트 원본 */
						m_pInfo = m_Queue.get(i);
						nChange = i;
						DownloadFromUrl(m_pInfo, i,
								m_strUNIT_NAME,
								m_DownLoadPath, strLocalPath, app, strUID);

						/*
						 * 다운로드가 완료 되었거나 취소되었을 경우 리스트에서 삭제를 한다.
						 */
						// ListItemDelete may have removed entries while the download ran, so the
						// item's index is looked up again and the scan goes on from there, or from
						// the top once the item itself is gone.
						nChange = GetInitPos();
						i = Math.max(nChange, 0);
						if (nChange < 0) {
							// The item itself was removed, so nothing is left to update.
							continue;
						}
						if (!_downloadItem.get(nChange).get("state")
								.equals("실패")) {
							if (_downloadItem.get(nChange).get("state").equals(
									"취소")) {
								Log.d("DownloadList", "리무브 i준비"
										+ _downloadItem.size());
								_downloadItem.remove(nChange);
								m_Queue.remove(nChange);
								Log.d("DownloadList", "취소" + _downloadItem.size());
							} else {
								_downloadItem.remove(nChange);
								m_Queue.remove(nChange);
								Log.d("DownloadList", "아이템자동삭제"
										+ _downloadItem.size() + nChange);
							}
						}
						// Set after every handled item, whether it finished, failed or was
						// cancelled.
						m_bDownloadCancleComplete = true;

					}
					
					else
					{
						i++;
					}
				}
				synchronized (DownloadInfo.this) {
					// AppendDownloadInfo starts no worker while the flag is set, so an item it
					// added after the loop's last check is taken up by a new worker here.
					m_bDownloading = false;
					if (i < _downloadItem.size())
						DownloadList(app);
				}

			}
		});
			// Start the thread
			thread.start();
		}

		//특정 리스트 아이템 삭제 
		public void ListItemDelete(String strLocalfile)
		{
			// Searches from the end and removes only the last matching entry, at the same index in
			// both lists.
			Log.d("ListItemDelete","리스트에서 삭제하는 동작"+strLocalfile);
			int nItemCount = _downloadItem.size();
			for( int i = nItemCount - 1 ; i >= 0 ; i-- )
			{
				/* 동일 파일 정보인 것을 찾는다. */
				if( _downloadItem.get(i).get("localPath").equals(strLocalfile) )
				{
					_downloadItem.remove(i); // 다운로드 전체정보 
					m_Queue.remove(i);		//다운로드 원본 리스트 Queue
					break;
				}
			}
		}
		
		/**
		 * Ends in one of three states: cancelled (file deleted, "취소"), failed (file deleted, "실패")
		 * or encrypted and inserted into the local DB. Every exception goes to ErrorProcess.
		 */
		public void DownloadFromUrl(MOVIE_INFO pInfo, int pos,
				String strNameFile, String strDownloadURL, String strLoaclPath,
				AldeVel app, String sUID) {
				try {
					/*m_DownloadInfo.m_bDownloadCancle를 true하면 즉 다운로드 중지 버튼을 눌렀을 때이다.
					 * pos는 리스트에서 현재 받고 있는 다운로드의 엔덱스이다.
					 * 택배에서 Writefile이 되는 (물건을 싣고 트럭에 싣는) 역활을 한다.
					 */
					m_strCurrentUID = strLoaclPath;
					URL url = new URL(strDownloadURL);
					File file = new File(app.m_strLocalSavePath);
					URLConnection ucon;
					ucon = url.openConnection();
					// 30 s read timeout per read call; no connect timeout is set here.
					ucon.setReadTimeout(30000);
					ucon.connect();
					InputStream is = ucon.getInputStream();
					if (!file.exists()) {
						file.mkdir();
					}
					/*전체 리스트의 정보에서 내부 저장 장소 정보를 m_DownLoadLocalPath 변수에 저장해서 쓴다.
					 * 그리고 nHandle은 암호화 파일 핸들 */
					app.m_DownloadInfo.m_DownLoadLocalPath = strLoaclPath;
					nHandle = new int[1];

					// 0 means the encrypted output handle was created in nHandle[0]; any other
					// value fails the item.
					if (TMS4Encrypt.TMS4ECreateFile(strLoaclPath, nHandle) == 0) {
						// getContentLength is -1 when the server sends no length; 0 makes the
						// division below throw, which ends in ErrorProcess.
						int totalSize = ucon.getContentLength();
						byte data[] = new byte[1024];
						long lTotal = 0;
						long lFileSize = totalSize;

						int nRead;
						while ((nRead = is.read(data)) != -1) {
							lTotal += nRead;
							// The cancel flag is checked once per 1024-byte chunk, so cancelling
							// takes effect at the next read.
							if( !m_bDownloadCancle )
							{
								// lTotal is long so lTotal*100 cannot overflow past about 21 MB.
								// Example: 512000 of 1024000 bytes gives 50.
								int nProgress = (int) ((lTotal * 100) / lFileSize);
								if (nProgress != m_nCurrentProgress) {
									m_nCurrentProgress = nProgress;
								}
								TMS4Encrypt.TMS4EWriteFile(data, nRead, nHandle[0]);
							}
							else
							{
								/* 도중에 다운로드 취소하는 함수 */
								m_bDownloadCancle = false;
								Log.d("DownloadFromUrl" , "다운로드 받는 도중 While문 Ture상태 변경되어 왔음");
								int nChangePos = GetInitPos();
								Log.d("DownloadFromUrl" , "다운로드 중에 취소하였음 "+nChangePos);
								_downloadItem.get(nChangePos).put("state",
										"취소");

								// Both point at the cancelled item until it is looked up again.
								pos = nChangePos;
								nChange = nChangePos;
								zUtil.MS4DeleteFile(strLoaclPath);
								break;
							}
						}

						m_nCurrentProgress = 0;
						is.close();
						// ListItemDelete may have removed entries during the transfer.
						pos = GetInitPos();
						/* 리스트에 취소 상태로 되어 있는 것을 상태변화 시켜주기 위해서 */
						if (_downloadItem.get(pos).get("state").equals("취소")) {
							CancelProcess(strLoaclPath, pos);
						} else {
							Log.d("DownloadFromUrl" , "DRMProcess준비");
							m_bEncryptStarted = true;
							// m_bEncryptStarted is true only while DrmProcess runs.
							// m_bEncryptFinished is set only on failure.
							if (!DrmProcess(pInfo, strLoaclPath, app, pos,
									nHandle)) {
								m_bEncryptStarted = false;
								m_bEncryptFinished = true;
								m_bEncryptFailed = true;

								FailProcess(strLoaclPath, pos);
							} else {
								m_bEncryptStarted = false;
							}
						}

					} else {
						FailProcess(strLoaclPath, GetInitPos());
					}
				} catch (SocketException e) {
					Log.d("SocketException", "");
					ErrorProcess(pos, strLoaclPath);
				} catch (SocketTimeoutException e) {
					Log.d("SocketTimeoutException", "");
					ErrorProcess(pos, strLoaclPath);
				} catch (IOException e) {
					Log.d("IOException", "");
					ErrorProcess(pos, strLoaclPath);

				} catch (Exception e) {
					Log.d("Exception", "");
					ErrorProcess(pos, strLoaclPath);
				}
		}

		/* 취소 프로세서 */
		public void CancelProcess(String FilePath, int pos) {

			m_bDownloadCancle = false;
			zUtil.MS4DeleteFile(FilePath);
			_downloadItem.get(pos).put("state", "취소");

		}

		/* 실패 프로세서 */
		public void FailProcess(String FilePath, int pos) {
			m_bDownloadCancle = false;
			zUtil.MS4DeleteFile(FilePath);
			_downloadItem.get(pos).put("state", "실패");
		}

		/**
		 * True only when the footer is written, the file still exists and the local DB insert
		 * succeeds.
		 */
		public boolean DrmProcess(MOVIE_INFO pInfo, String strLocalPath,
				AldeVel app, int pos,int [] nHandle) {
			boolean bResult = false;

			if (EncryptDrm(pInfo, app, strLocalPath, nHandle)) {
				/* 완료 후 Insert까지 */
				if (zUtil.ExistsFile(strLocalPath)) {
					pInfo.USER_DATA._FILE_DOWNLOAD_TIME = zUtil
							.DownFileTime(pInfo.USER_DATA.strLocalFilePath);
					pInfo.USER_DATA.user_id = app.USER_ID;
					pInfo.vod_play_type = "down";
					pInfo.USER_DATA.strMacAddr = pInfo.USER_DATA.strMacAddr;
					pInfo.USER_DATA.strIMEI = pInfo.USER_DATA.strIMEI;
					if ((app.m_LocalDb.Insert_MovieInfo(pInfo))) {
						bResult = true;
					}
				}
			}
			return bResult;
		}

		/* DRM 처리부분 */
		public boolean EncryptDrm(MOVIE_INFO pInfo, AldeVel app,
				String LocalFileName, int[]nHandle) 
		{
			boolean bResult = false;
			String strImei = pInfo.USER_DATA.strIMEI;
			String strMacAddress = pInfo.USER_DATA.strMacAddr;

			if (strImei == null && strMacAddress == null) {
			} else {
				// Bit 0 is always set, bit 3 for a non-empty IMEI, bit 4 for a non-empty MAC.
				// Example: both present gives 1|8|16 = 25.
				int nBindHint = 1;
				if (strImei != null) {
					if (strImei.length() > 0)
						nBindHint |= 1 << 3;
				}
				if (strMacAddress != null) {
					if (strMacAddress.length() > 0)
						nBindHint |= 1 << 4;

					if (strMacAddress != null && strMacAddress.length() > 0) {
						// Colons are stripped, e.g. "AA:BB:CC" becomes "AABBCC".
						strMacAddress = strMacAddress.replaceAll(":", "");
					}
				}

				// Seconds since the epoch, truncated to int.
				int ulCurrentTime = (int) (System.currentTimeMillis() / 1000);
				String str_ulDays = "0";

				if (str_ulDays == null)
					str_ulDays = "0";
				if (str_ulDays.length() <= 0) {
					str_ulDays = "0";
				}

				// str_ulDays is always "0" here, so 0 is passed as ulPlayCount; values above 30
				// would be capped at 30.
				int n_ulDays = Integer.parseInt(str_ulDays);
				if (n_ulDays > 30) {
					n_ulDays = 30;
				}

				int nReturn = TMS4Encrypt.TMS4EMakeFooter(
						nHandle[0],
						nBindHint, // bind
						// hint
						strImei, // imei
						strMacAddress, // mac
						"", // userKey
						"", // userValue
						"", // contID
						ulCurrentTime, // ulCurrentTime
						n_ulDays, // ulPlayCount
						0, // ulActiveCount
						0); // ulStorePlayCount
				if (nReturn == 0) {
					TMS4Encrypt.TMS4ECloseHandle(nHandle[0]);
					bResult = true;
				} else {
					TMS4Encrypt.TMS4ECloseHandle(nHandle[0]);
					bResult = false;
				}
			}
		
			return bResult;
		}

		
		// 진행중인 값중에 중간에 취소 했을때 pos값을 받아오는 함수
		// The item being downloaded is found by its local path (m_strCurrentUID) in any state; -1
		// once it has left the list.
		public int GetInitPos() {
			int pos = -1;
			for (int i = 0; i < _downloadItem.size(); i++) {
				if (_downloadItem.get(i).get("localPath").equals(m_strCurrentUID)) {
					pos = i;
					break;
				}
				else
				{
					pos = -1;
				}
			}
			return pos;
		}
		
		/**
		 * The pos argument is not used; the item is found by GetInitPos. If the item was already
		 * marked "취소", cancel handling is used instead of failure; if it has left the list, only
		 * its file is deleted.
		 */
		public void ErrorProcess(int pos, String strLoaclPath)
		{
			int nChangePos = GetInitPos();
			nChange = nChangePos;
			if (nChangePos < 0) {
				m_bDownloadCancle = false;
				zUtil.MS4DeleteFile(strLoaclPath);
			} else if (_downloadItem.get(nChangePos).get("state").equals("취소")) {
				m_bDownloadCancle = false;
				CancelProcess(strLoaclPath, nChangePos);
			} else {
				FailProcess(strLoaclPath, nChangePos);
			}
		}
	}
