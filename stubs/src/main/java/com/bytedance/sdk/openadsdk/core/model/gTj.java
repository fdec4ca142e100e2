// Stands in for a piece of the Pangle ad SDK: the ad model a visibility tracker reports for. The project
// only passes it along, so it carries nothing here.
package com.bytedance.sdk.openadsdk.core.model;

public class gTj {
}
