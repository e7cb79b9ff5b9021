// Stand-in for the vendor SDK's animated emotion drawable. The emotions here are still images
// (SpanResource), so only its frame listener type is needed: a view showing one redraws on updateUI.
package com.gensee.chat.gif;

public class GifDrawalbe {

    public interface UpdateUIListen {
        void updateUI();
    }
}
