package com.calladex.shopperassistant.data;

public final class R {
  private R() {}
}
