/*
 * Shows a full-screen, translucent, untitled dialog whose layout and message view are looked up by
 * resource name at run time. The app must therefore provide a layout named dlg_loading that
 * contains a view with id txt_Message. The constructor stores the message, the logo id and the
 * cancel listener before CreateCtrl fills the view. Pressing back runs the default handling and
 * then notifies the stored listener.
 */
package com.alrelix.nplayerplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private String                          m_strTitle                      = "";
    private String                          m_strMessage                    = "";
    private DialogInterface.OnCancelListener m_CloseCallbackFunc             = null;
    private int                             imgLogo                         = 0;
    private Context							 m_Context                       = null;

    public interface OnCloseCallback {
        public abstract void OnClose();
    };

    public LoadingDialog(Context pParentContext, String strMessage, DialogInterface.OnCancelListener pCloseCallback, int nLogoResId) {
        super(pParentContext, android.R.style.Theme_Translucent_NoTitleBar);

        // requestWindowFeature must run before setContentView, which is why the window is
        // configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getIdentifier returns 0 when no layout with that name exists in the package.
        int nLayoutId = pParentContext.getResources().getIdentifier("dlg_loading", "layout", pParentContext.getPackageName());
        this.setContentView(nLayoutId);
        
        // Touches outside the dialog do not close it; only back or code does.
        setCanceledOnTouchOutside(false);
        
        m_strMessage                    = strMessage;
        
        // A null message is stored as "" so setText always receives a string.
        if (m_strMessage == null) {
            m_strMessage = "";
        }

        m_Context                       = pParentContext;
        m_CloseCallbackFunc             = pCloseCallback;
        imgLogo                   		= nLogoResId;
        // CreateCtrl runs last because it reads imgLogo and m_Context, which are assigned just
        // above.
        CreateCtrl(pParentContext);
    }

    private void CreateCtrl(Context pParentContext) {
        int nMessageId = pParentContext.getResources().getIdentifier("txt_Message", "id", pParentContext.getPackageName());
        TextView txt_Message = (TextView)findViewById(nMessageId);

		// A positive resource id draws the logo as the message view's background. Zero or a
		// negative id hides the message view entirely, text included.
		if (imgLogo > 0) {
			txt_Message.setBackgroundDrawable(m_Context.getResources().getDrawable(imgLogo));
		} else {
			txt_Message.setVisibility(View.GONE);
		}

        txt_Message.setText(m_strMessage);       
    }

    /**
     * The stored listener is called after the default back handling and receives this dialog.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (m_CloseCallbackFunc != null) {
            m_CloseCallbackFunc.onCancel(this);
        }
    }

}
