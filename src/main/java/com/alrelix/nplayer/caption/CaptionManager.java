package com.alrelix.nplayer.caption;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class CaptionManager {
	
	public ArrayList<CaptionItem> m_CaptionItemList = null;
	public ArrayList<CaptionInfo> m_CaptionInfo = null;
	public CaptionParser cParser = null;
	public String m_CaptionPath = null;
	public String m_strEncodingType = null;
	public boolean isCaptionReady = false;
	public mPreferences mPre = null;
	public String[] sLangdetection;
	public ArrayList<HashMap<Object, Object>> _Checkbox_List = new ArrayList<HashMap<Object, Object>>();
	public HashMap<Object, Object> _Checkbox_item;
	
	private int nSyncIndex;
	/**
	 * Downloaded caption files are written under this external-storage folder.
	 */
	public String MYVIEW_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myview/";
	public CaptionManager(Context context)
	{
		cParser = new CaptionParser();
		mPre = new mPreferences(context);
		
		m_CaptionItemList = new ArrayList<CaptionItem>();
		m_CaptionInfo =   new ArrayList<CaptionInfo>(); 
	}
	
	public void Release()
	{
		if( m_CaptionInfo != null && m_CaptionInfo.size() > 0)
		{
			m_CaptionInfo.clear();
		}
		
		if( m_CaptionItemList != null && m_CaptionItemList.size() > 0)
		{
			m_CaptionItemList.clear();
		}
	}
	
	//	로컬 컨텐츠의 Caption 정보설정
	/*
	 * 파라미터
	 * strPath 	: 자막 경로
	 * strEncodingtype : encode 방식
	 * nSubtitleType : 텍스트 자막구분
	 */
	public void GetLocalCaption(String strPath, String strEncodingType, int nSubtitleType)
	{
		if( strPath == null || strEncodingType == null )
			return;
		
		// The parser fills both lists in place. On failure only isCaptionReady changes.
		if(cParser.GetSubtitleParse(true, strPath, strEncodingType, m_CaptionInfo, m_CaptionItemList,nSubtitleType))
		{
			cParser.SetNativeLanguages(m_CaptionInfo, m_CaptionItemList);
			//저장된 자막언어 또는 첫번째 언어를 선택하도록 함
			SetCpationPrint();
			
			isCaptionReady = true;
		}
		else
		{
			isCaptionReady = false;
		}
	}
	
	//	HTTP 로 부터 Caption 정보설정
	/*
	 * strPath 		: 자막 경로
	 * strEncodingtype : encode 방식
	 * nSubtitleType : 텍스트 자막구분
	 */
	public boolean GetHTTPCaption(String strPath, String strEncodingType, int nSubtitleType)
	{
		boolean bResult = false;
		
		if( strPath == null || strEncodingType == null )
			return bResult;
		
		if(cParser.GetSubtitleParse(false, strPath, strEncodingType, m_CaptionInfo, m_CaptionItemList,nSubtitleType))
		{
			cParser.SetNativeLanguages(m_CaptionInfo, m_CaptionItemList);
			SetCpationPrint();	//저장된 자막언어 또는 첫번째 언어를 선택하도록 함	
			Log.e("GetHTTPCaption","GetHTTPCaption");
			isCaptionReady = true;
			bResult = true;
		}
		else
			isCaptionReady = false;
		return bResult;
	}
	
	/*
	 * FileName 	: 자막 파일 이름
	 * strFileURL 	: 자막 다운로드 URL
	 */
	public boolean FileDownLoad(String FileName, String strFileURL)
	{
		boolean bResult = false;
		try {
			if(FileName == null || strFileURL == null )
				return bResult;

			URL url = new URL(strFileURL);

			File file = new File(MYVIEW_FOLDER);
			// mkdirs returns false when the folder already exists; the file is still created
			// inside it.
			file.mkdirs();
			File outputFile = new File(file,FileName);

			// An existing file of the same name is overwritten.
			FileOutputStream fos = new FileOutputStream(outputFile);

			URLConnection ucon = url.openConnection();
			InputStream is = ucon.getInputStream();
			byte[] buffer = new byte[1024];
			int nReadLen = 0;
			// read returns -1 at end of stream. Only nReadLen bytes are written because the last read
			// may fill the buffer partly.
			while( ( nReadLen = is.read(buffer) ) != -1) {
				fos.write(buffer, 0, nReadLen);
			}
			fos.close();
			is.close();
			return true;

		} catch (IOException e) {
			Log.d("CationManager FileDownLoad", "Error: " + e);
		}
		return bResult;
	}
	
	//	자막이 있으면 첫번째 언어의 출력여부를 설정한다.
	/*
	 * bPrint : 자막 출력여부
	 */
	public void SetCaptionPrint(int nIndex, boolean bPrint, int nPrintCount)
	{
		if ( m_CaptionItemList.size() != 0 )
		{
	 		int captionIndex = 0, languageIndex = 0; 
	 		int nLanguageCount = m_CaptionInfo.get(0).m_LanguageInfo.size();
	 		if(nLanguageCount > languageIndex)
	 		{
	 			m_CaptionInfo.get(captionIndex).m_LanguageInfo.get(languageIndex).m_bPrint = bPrint;
	 			m_CaptionInfo.get(captionIndex).m_LanguageInfo.get(languageIndex).m_nPrintPriority = 0;
	 		}
		}
	}
	//저장된 자막언어를 선택하고, 없으면 첫번째 언어를 선택하도록 함
	public void SetCpationPrint()
	{
		//Caption Language 가 있으면
		if(LanguageCount() > 0){
		
	 		//저장된 자막언어를 체크박스정렬한다.
	 		SetCheckBox();
			// When no language is stored as selected, the first one is shown; otherwise each
			// language takes its stored flag.
			if(OnCheckBoxCount() == 0){
				//자막언어가 없으면 첫번째 자막언어 선택
				m_CaptionInfo.get(0).m_LanguageInfo.get(0).m_bPrint = true;
				m_CaptionInfo.get(0).m_LanguageInfo.get(0).m_nPrintPriority = 0;
			}else{
				//Caption의 언어가 있는 개수만큼 순회하면서 자막언어가 저장되어있는 언어를 선택한다
				for(int i=0; i<LanguageCount();i++){
					SetCaptionPrint(0, i, mPre.getCaptionSelectFromPreferences(i), i);
				}
			}
	 		 			
	 	}
	}
	
	//원하는 언어를 체크한다		
	public void SetCaptionPrint(int nCpationInfoIndex,
								int nLanguageIndex,
								boolean bPrint,
								int nPrintCount)
	{
		// Both indexes must be in range or get throws. Priority is always reset to 0.
		m_CaptionInfo.get(nCpationInfoIndex)
					.m_LanguageInfo
					.get(nLanguageIndex)
					.m_bPrint = bPrint;

		m_CaptionInfo.get(nCpationInfoIndex)
					.m_LanguageInfo
					.get(nLanguageIndex)
					.m_nPrintPriority = 0;
	}
	/*
	 * Main 언어 설정..
	 */
	public void SetCaptionPrint(int nIndex)
	{
		int nCount = LanguageCount();
		
		// Exactly one language prints when nIndex is in range; an out-of-range nIndex turns all
		// off.
		for(int i = 0 ; i < nCount ; i ++)
		{
			if(i == nIndex)
			{
				SetCaptionPrint(0, i, true, 0);
			}
			else
			{
				SetCaptionPrint(0, i, false, 0);
			}
			mPre.setCaptionSelectInPreferences(i, i == nIndex);
		}
	}

	//현재 컨텐츠의 Caption 언어 정보 개수를 반환한다.
	public int LanguageCount()
	{
		if(m_CaptionInfo != null && m_CaptionInfo.size() > 0)
			return m_CaptionInfo.get(0)
								.m_LanguageInfo
								.size();
		else
			return 0;
	}
	
	/** CheckBox 설정*/
	public void SetCheckBox()
	{
		/**CheckBox설정 되어있는 값 불러오기*/
		if(_Checkbox_List != null)
		{
			// The list always ends up with one map, keyed 0 to count-1.
			_Checkbox_List.clear();
			_Checkbox_item = new HashMap<Object, Object>();
			int nCount = LanguageCount();
			
			for(int i = 0 ; i < nCount ; i++)
				_Checkbox_item.put(i, mPre.getCaptionSelectFromPreferences(i));
			
			_Checkbox_List.add(_Checkbox_item);
		}
	}
	/*
	 * mPre.getCaptionSelectFromPreferences(Index); 값이 선택된 값 총개수를 알려준다.
	 */
	public int OnCheckBoxCount()
	{
		int nCount = 0;
		if(_Checkbox_item != null)
		{
			// Keys are boxed ints, so get(i) finds the entries put by SetCheckBox.
			for(int i = 0 ; i < _Checkbox_item.size() ; i++)
			{
				Object value = _Checkbox_item.get(i);
				// The cast assumes every stored value is a Boolean.
				boolean bChecked = (Boolean)value;
				if(bChecked)
				{
					nCount ++;
				}
			}
		}
		else
		{
			return 0;
		}
		
		return nCount;
	}
	
	/*
	 * 파라미터 nCurrentTime : 현재 재생중인 시간(ms)
	 */
	public String GetText(int nCurrentTime)
	{
		int nLanguageCount = LanguageCount();
		String strResult = null;
		
		// Printed languages are joined with "<br>" in list order. The result is null only when
		// none is printed; two printed languages with no caption at that time give "<br>".
		for( int i = 0 ; i < nLanguageCount ; i ++)
		{
			LanguageInfo CurrentLanguageInfo = m_CaptionInfo.get(0)
					            					  .m_LanguageInfo
					            					  .get(i);
			
			String strCurrentText = null;
			if( CurrentLanguageInfo.m_bPrint )
				strCurrentText = GetTextOfLanguage(nCurrentTime, CurrentLanguageInfo);
			
			if( strCurrentText != null )
			{
				if( strResult == null )
					strResult = strCurrentText;
				else
				{
					strResult = strResult + "<br>" + strCurrentText;
				}
			}
		}
		
		return strResult;
	}
	
	public String GetTextOfLanguage(int nCurrentTime, LanguageInfo language)
	{
		nSyncIndex = getSyncIndex(nCurrentTime, language);
		
		String strText = null;
		
		// -1 maps to an empty string, not null, so a printed language always adds a part.
		if( nSyncIndex == -1 )
			strText = "";
		else
			strText = language.m_CaptionItem.get(nSyncIndex).m_strCaptiontxt;
		
		return strText;
	}
	
	//재생시간에 해당하는 자막 인덱스를 이진탐색으로 찾는다. 없으면 -1
	public int getSyncIndex(long playTime, LanguageInfo iLanginfo){
		int n = iLanginfo.m_CaptionItem.size();
		int nLastSize = iLanginfo.m_CaptionItem.size();

		try {
			for (int m = 0, h = n - 1; h >= m;) {

				int i = (m + h) / 2;     //sync인덱스 번호
				// The last item is reached only once playTime is past the one before it; it counts
				// from its own time on.
				if (i + 1 == nLastSize) {
					return (iLanginfo.m_CaptionItem.get(i).m_lCaptionTime <= playTime) ? i : -1;
				} else if (i + 1 > nLastSize) {
					return -1;
				}

				if (iLanginfo.m_CaptionItem.get(i).m_lCaptionTime <= playTime && playTime < iLanginfo.m_CaptionItem.get(i + 1).m_lCaptionTime) {
					return i;
				} else if (playTime >= iLanginfo.m_CaptionItem.get(i + 1).m_lCaptionTime) {
					m = i + 1;
				} else {
					h = i - 1;
					// h of -1 means playTime is before the first caption.
					if (h == -1) {
						return -1;
					}
				}
			}
		}catch(IndexOutOfBoundsException e){
			return -1;
		}
		return -1;
	}
}
