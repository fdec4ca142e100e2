/*
 * Runs onPreExecute on the caller's thread, then hands doInBackground to ExeOperator.runOnThread
 * and posts its result to UIHandler for onPostExecute.
 */
package com.weldeno.base;

/**
 * 异步任务抽象类
 *
 * @param <Result>
 *            该任务的结果需要传递到的数据类型
 */
public abstract class AbstractAsyncTask<Result> {
    
    /**
     * 任务主体，在子线程执行
     */
    public abstract Result doInBackground();
    
    /**
     * 任务执行前的回调，在主线程执行
     */
    public abstract void onPreExecute();
    
    /**
     * 任务执行后的回调，在主线程执行
     */
    public abstract void onPostExecute(Result result);
    
    /**
     * 开始任务
     */
    public void execute() {
        // Runs synchronously before the background work is queued.
        this.onPreExecute();
        ExeOperator.runOnThread(new Runnable() {
            @Override
            public void run() {
                // Kept final so the posted Runnable can capture it; if doInBackground throws,
                // nothing is posted.
                final Result result = doInBackground();
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
