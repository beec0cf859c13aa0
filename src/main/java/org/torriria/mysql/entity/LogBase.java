package org.torriria.mysql.entity;

/**
 * 数据基本接口
 *
 */
public abstract class LogBase<T extends LogBase> {

    /**
     * 设置对象参数
     *
     * @param ls 参数
     */
    public abstract void setLogValue(String[] ls);
}
