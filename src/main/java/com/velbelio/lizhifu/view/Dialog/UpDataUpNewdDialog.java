/*
 * Builds an update prompt from the same dialog_update layout as UpDataDialog, using a Builder that
 * collects texts and click listeners and a create method that inflates, fills and wires the
 * layout. The setters only store values and return the builder, so they can be chained in any
 * order, and nothing reaches the views until create is called. Button clicks are forwarded to the
 * caller's DialogInterface.OnClickListener together with the dialog and a BUTTON_POSITIVE or
 * BUTTON_NEGATIVE code, and closing the dialog is left to that listener.
 */
package com.velbelio.lizhifu.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.R;

public class UpDataUpNewdDialog extends Dialog {

    /**
     * create uses the themed constructor with R.style.Dialog; either constructor yields a dialog
     * with no layout until content is set.
     */
    public UpDataUpNewdDialog(@NonNull Context context) {
        super(context);
    }

    public UpDataUpNewdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Holds everything the prompt shows until create; the context is used both for resource
     * lookups in the int setters and for the layout inflater.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        /**
         * Controls the choose row in create: "1" hides it, any other non-null value shows it, and
         * null leaves the layout's own visibility.
         */
        private String buttonhint;

        public Builder(Context context) {

            this.context = context;

        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {

            this.message = message;

            return this;

        }


        /**
         * The resource is looked up immediately, so a later setMessage call of either form
         * replaces it.
         */
        public Builder setMessage(int message) {

            this.message = (String) context.getText(message);

            return this;

        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */

        public Builder setTitle(String title) {

            this.title = title;

            return this;

        }



        /**
         * Set the show button hint
         * @param hint
         * @return
         */
        public Builder setButtonhint(String hint){
            this.buttonhint=hint;
            return this;
        }



        public Builder setContentView(View v) {

            this.contentView = v;

            return this;

        }


        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {

            // Resolved from resources at once; a later call of either overload overwrites both the
            // text and the listener.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);

            this.positiveButtonClickListener = listener;

            return this;

        }


        public Builder setPositiveButton(String positiveButtonText,

                                         OnClickListener listener) {

            this.positiveButtonText = positiveButtonText;

            this.positiveButtonClickListener = listener;

            return this;

        }

        public Builder setNegativeButton(int negativeButtonText,

                                         OnClickListener listener) {

            this.negativeButtonText = (String) context

                    .getText(negativeButtonText);

            this.negativeButtonClickListener = listener;

            return this;

        }

        public Builder setNegativeButton(String negativeButtonText,

                                         OnClickListener listener) {

            this.negativeButtonText = negativeButtonText;

            this.negativeButtonClickListener = listener;

            return this;

        }



        /**
         * Each call builds a new dialog from the builder's current values, so one builder can be
         * reused to make several dialogs.
         */
        public UpDataUpNewdDialog create() {

            LayoutInflater inflater = (LayoutInflater) context

                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme

            final UpDataUpNewdDialog dialog = new UpDataUpNewdDialog(context,

                    R.style.Dialog);

            // Inflated with a null parent, so the root gets no layout parameters from its XML
            // attributes.
            View layout = inflater.inflate(R.layout.dialog_update, null);

            // Back presses and outside touches can't close the prompt; it closes only when a
            // button listener dismisses it.
            dialog.setCancelable(false);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(

                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            // set the confirm button

            if (positiveButtonText != null) {

                ((TextView) layout.findViewById(R.id.updata_false))

                        .setText(positiveButtonText);

                // The positive text and listener go to the view with id updata_false, which
                // reports BUTTON_POSITIVE. If text is set but no listener, the button shows yet
                // does nothing. The handler doesn't dismiss, so the listener has to.
                if (positiveButtonClickListener != null) {

                    ((TextView) layout.findViewById(R.id.updata_false))

                            .setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {

                                    positiveButtonClickListener.onClick(

                                            dialog,

                                            Dialog.BUTTON_POSITIVE);

                                }

                            });

                }

            } else {

                // if no confirm button just set the visibility to GONE

                layout.findViewById(R.id.updata_false).setVisibility(

                        View.GONE);

            }



            // The negative text goes to updata_true, which reports BUTTON_NEGATIVE; a null text
            // hides that view entirely, as on the positive side.
            if (negativeButtonText != null) {

                ((TextView) layout.findViewById(R.id.updata_true)).setText(

                        negativeButtonText);

                if (negativeButtonClickListener != null) {

                    ((TextView) layout.findViewById(R.id.updata_true))

                            .setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {

                                    negativeButtonClickListener.onClick(

                                            dialog,

                                            Dialog.BUTTON_NEGATIVE);

                                }

                            });

                }

            } else {

                // if no negative button just set the visibility to GONE

                layout.findViewById(R.id.updata_true).setVisibility(

                        View.GONE);

            }



            // set the content message

            if (message != null) {

                ((TextView) layout.findViewById(R.id.updata_msg_text)).setText(message);

            }

            if (buttonhint!=null){
                if (buttonhint.equals("1")){
                    layout.findViewById(R.id.updata_choose_ly).setVisibility(View.GONE);
                }else {
                    layout.findViewById(R.id.updata_choose_ly).setVisibility(View.VISIBLE);
                }

            }




            dialog.setContentView(layout);

            return dialog;

        }

    }
}
