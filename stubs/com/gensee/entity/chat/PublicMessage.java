// Stand-in for the vendor SDK's public chat row.
package com.gensee.entity.chat;

public class PublicMessage extends AbsChatMessage {
}
