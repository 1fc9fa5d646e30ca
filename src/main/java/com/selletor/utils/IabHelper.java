package com.selletor.utils;

public class IabHelper extends LogUtils{
}
