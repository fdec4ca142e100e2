// Stands in for the U8 SDK's PayResult (a type its listener names; this stand-in never reports one).
package com.u8.sdk;

public class PayResult {
}
