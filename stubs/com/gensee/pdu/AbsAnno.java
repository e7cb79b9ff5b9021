// Stand-in for the vendor SDK's annotation (a mark someone draws on a document page).
package com.gensee.pdu;

public class AbsAnno {
}
