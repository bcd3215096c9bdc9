/*
 * A final class holding one compile-time int constant named layoutId.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.ids;

public final class ResourceIds {


  public static final int layoutId = 2131296900;

}
