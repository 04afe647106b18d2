// Stand-in for the Umeng update SDK's check result; the stand-in check never finds an update,
// so it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
