package com.fr.intelli.record.scene;

import com.fr.intelli.record.MetricException;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;

import java.sql.ResultSet;
import java.util.List;

/**
 * 远程记录
 */
public interface Metric {


    /**
     * 获取指定数据集
     * @param clazz 模板
     * @param queryCondition 删选条件
     * @param <T> 泛型
     * @return 数据集
     */
    <T> DataList<T> find(Class<T> clazz, QueryCondition queryCondition) throws MetricException;



    /**
     * 获取指定字段数据
     * @param clazz 模板
     * @param queryCondition 删选条件
     * @param column 所需字段
     * @param <T> 泛型
     * @return 指定字段数据
     */
    <T> DataList<T> find(Class<T> clazz, QueryCondition queryCondition, List<DataColumn> column) throws MetricException;



    /**
     * 获取指定映射字段数据
     * @param clazz 模板
     * @param queryCondition 删选条件
     * @param mapKey 映射字段名
     * @param <T> 泛型
     * @return 指定映射字段数据
     */
    @Deprecated
    <T> DataList<T> find(Class<T> clazz, QueryCondition queryCondition, String mapKey) throws MetricException;



    /**
     * 获取二维数据集
     * @param className 模板名
     * @param <T> 泛型
     * @return 二维数据集
     */
    @Deprecated
    <T> DataList<List<T>> find(String className) throws MetricException;



    /**
     * 二维映射数据集
     * @param className 模板名
     * @param mapKey 映射字段名
     * @param <T> 泛型
     * @return 二维映射数据集
     */
    @Deprecated
    <T> DataList<List<T>> find(String className, String mapKey) throws MetricException;



    /**
     * 返回RS类型数据
     * @param clazz 模板
     * @param queryCondition 删选条件
     * @param column 所需字段
     * @param <T> 泛型
     * @return RS类型数据
     */
    <T> ResultSet findWithMetaData(Class<T> clazz, QueryCondition queryCondition, List<DataColumn> column) throws MetricException;



    /**
     * 提交单个实体
     * @param o 实体
     */
    void submit(Object o);

    /**
     * 提交实体list
     * @param list 实体list
     */
    void submit(List<Object> list);

    /**
     * 根据实体映射，预处理缓存（初始化）
     * @param clazz list
     * @throws Exception ex
     */
    void pretreatment(List<Class> clazz) throws Exception;

    /**
     * 清空指定映射实体数据
     * @param qc param
     * @throws Exception ex
     */
    void clean(QueryCondition qc) throws Exception;
}
