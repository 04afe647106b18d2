// Stand-in for MuPDF's Hit: what a tap on a page touched. The stand-in has no links or form
// widgets, so every tap is a Nothing.
package com.artifex.mupdfdemo;

public enum Hit {
	Nothing
}
