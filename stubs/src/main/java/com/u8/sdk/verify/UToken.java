// Stands in for the U8 SDK's UToken (a type its listener names; this stand-in never reports one).
package com.u8.sdk.verify;

public class UToken {
}
