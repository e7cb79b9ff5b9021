/*
 * MoreSettingHoler calls this after saving, passing the icon's new selected state.
 */
package com.gensee.glivesdk.holder.more;

/**
 * Told when the user switches hardware video decoding on or off in a settings panel.
 */
public interface OnSettingHardDecoderListener {
    void onSettingHardDecoder(boolean isHardDecoder);
}
