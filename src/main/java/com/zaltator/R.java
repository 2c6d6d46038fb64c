package com.zaltator;

public final class R {
}
