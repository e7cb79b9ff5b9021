// Stand-in for the vendor SDK's system/broadcast chat row.
package com.gensee.entity.chat;

public class SysMessage extends AbsChatMessage {
}
