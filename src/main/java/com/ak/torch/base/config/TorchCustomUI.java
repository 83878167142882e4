package com.ak.torch.base.config;

/**
 * Lets the host app show the SDK's dialogs itself.
 */
public interface TorchCustomUI {

    /**
     * @return false when the host doesn't show the dialog, so the SDK shows its own
     */
    boolean showDialog(TorchAdDialog dialog);

    /**
     * 对话框按钮回调
     */
    interface DialogListener {

        void onDialogYes();

        void onDialogNo();
    }

    /**
     * 对话框内容
     */
    final class TorchAdDialog {

        private final String title;
        private final String message;
        private final boolean cancelable;
        private final DialogListener dialogListener;

        public TorchAdDialog(String title, String message, boolean cancelable, DialogListener dialogListener) {
            this.title = title;
            this.message = message;
            this.cancelable = cancelable;
            this.dialogListener = dialogListener;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public DialogListener getDialogListener() {
            return dialogListener;
        }
    }
}
