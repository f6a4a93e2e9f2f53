// Stands in for Umeng social's com.umeng.socialize.bean.SocializeEntity: the entity handed to share and client callbacks.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
