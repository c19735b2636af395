/*
 * A Dialog with a custom style and layout whose message text can be changed after creation.
 */
package com.weldafen.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.weldafen.app.R;

public class RwtProgressDialog extends Dialog
{
    
    public RwtProgressDialog(Context context)
    {
        super(context, R.style.RwtCustomProgressDialog);
        this.setContentView(R.layout.rwt_progress_dialog);
    }
    
    public void setMessage(String strMessage)
    {
        TextView tvMsg = (TextView) this.findViewById(R.id.message);
        
        // If the layout has no view with the message id, the text is dropped without error.
        if (tvMsg != null)
        {
            tvMsg.setText(strMessage);
        }
    }
}
