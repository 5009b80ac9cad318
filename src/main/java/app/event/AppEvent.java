/*
 * Bundles an event name with at most the first two of any number of arguments; both are kept in
 * public fields.
 */
package app.event;

/**
 * 通用事件封装类（最多保留前两个参数，可任意类型）
 */
public final class AppEvent {
        // 事件名称
        public String name;
        // 第一个参数（任意类型，可空）
        public Object firstArg;
        // 第二个参数（任意类型，可空）
        public Object secondArg;

        /**
         * 构造函数：支持0~N个参数，只保存前两个
         * @param eventName 事件名称
         * @param args 可变参数：可传0个、1个、2个或更多参数
         */
        public AppEvent(String eventName, Object... args) {
            this.name = eventName;
            // Calling new AppEvent("x", 1, 2, 3) keeps 1 and 2 and drops 3. Passing a null args
            // array throws NullPointerException on args.length.
            if(args.length!=0)this.firstArg = args[0];
            if(args.length>1)this.secondArg = args[1];
        }

        // Getter方法（对外提供数据获取)
        public final String getName() { return name; }
        /**
         * The second argument has no getter and is read through the secondArg field.
         */
        public final Object getFirstArg() { return firstArg; }

}
