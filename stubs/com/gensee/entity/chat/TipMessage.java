// Stand-in for the vendor SDK's tip chat row.
package com.gensee.entity.chat;

public class TipMessage extends AbsChatMessage {
}
