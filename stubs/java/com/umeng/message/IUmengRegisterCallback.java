// Stand-in for the push SDK (com.umeng.message): the register callback type (no push registration happens).
package com.umeng.message;

public interface IUmengRegisterCallback {
}
