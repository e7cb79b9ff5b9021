// Stand-in for the vendor SDK's local camera preview interface of the small-class screens.
package com.gensee.view.beauty;

import com.gensee.view.ILocalVideoView;

public interface IGSLocalVideoView extends ILocalVideoView {
}
