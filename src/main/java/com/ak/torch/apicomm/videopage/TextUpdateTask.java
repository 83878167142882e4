/*
 * Runnable that sets a given text on a TipTextView, so TipTextView.showText can post the change to
 * the UI thread from any thread.
 */
package com.ak.torch.apicomm.videopage;

final class TextUpdateTask implements Runnable {
    private TipTextView textView;
    private String text;

    TextUpdateTask(TipTextView textView, String text) {
        this.textView = textView;
        this.text = text;
    }

    @Override
    public final void run() {
        this.textView.setText(this.text);
    }
}
