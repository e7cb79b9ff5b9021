// Stand-in for the vendor SDK's praise chat row.
package com.gensee.entity.chat;

public class PraiseMessage extends AbsChatMessage {
}
