// Stand-in for the vendor SDK's red packet chat row.
package com.gensee.entity.chat;

public class HongbaoMessage extends AbsChatMessage {
}
