/*
 * Keeps a small key/value cache in one SQLite file in a DB folder under the app's files directory.
 * Every table has the same id/val/ticks layout, where val is JSON text and ticks is an absolute
 * expiry time in milliseconds. Init must run first: it opens the file, creates any missing table
 * from the fixed name set and sets Ready, which most public methods check before doing anything. A
 * table argument that is not a known name is treated as a key prefix, so the entry lands in the
 * default table under the id "prefix:key". Reads go through read and writes through write; each
 * opens and closes its own connection when given none, while the batch methods open one connection
 * and release it with finish.
 */
package com.weldafen.app.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.weldafen.app.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/** SQLite的数据库 */
public final class CacheDB
{
    // 暴露对象
    public static final CacheDB       INSTANCE     = new CacheDB();

    // 数据库文件名
    private static final String       DBName       = "rwt.db3";

    // 缺省的表单名称
    private static final String       DftTBName    = "non";

    // 表单名称列表
    private static final HashSet<String> TBNames   = new HashSet<String>()
    {{
        // Names are kept lowercase because parseTbName and Init both lowercase before comparing;
        // an entry with capitals would never match.
        add( "app" );
        add( "dict" );
        add( "favo" );
        add( "sver" );
        add( "chat" );
        add( "appr" );
        add( "userinfo" );
        add( "userred" );
        // The default table is in the set, so Init creates it and passing its own name addresses
        // it without a prefix.
        add( DftTBName );
    }};

    // 是否准备完毕
    private boolean                   Ready        = false;

    // 数据库文件路径
    private String                    DbFile       = null;

    // 空数据行（条件错误）
    private ArrayList<String[]>       EmptyRows = new ArrayList<String[]>();




    //-----------------------------------------------------------------------------------------------------------------------


    // 构造
    private CacheDB()
    {
    }

    // 数据库打开试：优先使用可读试，以避免上锁
    private SQLiteDatabase ReadDb()
    {
        SQLiteDatabase db = null;

        try
        {
            // CREATE_IF_NECESSARY lets even this read-only open create a missing file; any failure
            // is logged and yields null, so every caller checks for null before use.
            db = SQLiteDatabase.openDatabase( DbFile, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.CREATE_IF_NECESSARY );
        }
            catch ( Exception e )
        {
            Log.e( "DB.open", "Fail", e);
        }

        return db;
    }

    //     数据库打开试：只用于处理写数据库
    private SQLiteDatabase WriteDb()
    {
        SQLiteDatabase db = null;

        try
        {
            // Same failure handling as ReadDb: a null return means the open failed and the caller
            // skips its work.
            db = SQLiteDatabase.openDatabase( DbFile, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY );
        }
            catch ( Exception e )
        {
            Log.e( "DB.open", "Fail", e);
        }

        return db;
    }




    //-----------------------------------------------------------------------------------------------------------------------


    // *** 维护部分 ***

    //     初始化一下
    public void Init()
    {
        // Only a call that completes setup sets Ready; if the open fails, Ready stays false and a
        // later call tries again.
        if ( Ready ) return;

        // 获取文件目录
        File filesdir = MainActivity.INSTANCE.getFilesDir();
        // mkdirs creates the folder on first run, before the file path is built from it.
        File dbdir = new File( filesdir, "DB" );
        if ( ! dbdir.exists() ) dbdir.mkdirs();

        File dbf = new File( dbdir, DBName );
        DbFile = dbf.getPath();
        // A read/write connection is needed because missing tables may be created below.
        SQLiteDatabase db = WriteDb();

        if ( db != null )
        {
            // The connection is passed with close false so it stays open for the create
            // statements; read returns null on error and also when the query yields no rows.
            ArrayList<String[]> rows = read( db, "select name from sqlite_master where type='table';", null, false );

            if ( rows == null ) finish( db );
            else
            {
                HashSet<String> tnames = new HashSet<String>( 20 );

                if ( rows.size() > 0 )
                {
                    for ( String[] row : rows )
                    {
                        String s = row[ 0 ];
                        if ( s == null || s.length() < 1 ) continue;
                        // Lowercasing makes the check against TBNames ignore the case SQLite
                        // reports.
                        tnames.add( s.toLowerCase() );
                    }
                }

                for ( String tn : TBNames )
                {
                    // The id column is the primary key, which is what lets Set and Sets overwrite
                    // a row with "insert or replace".
                    if ( ! tnames.contains( tn ) )
                        write( db, "create table IF NOT EXISTS [" + tn + "] (id TEXT PRIMARY KEY NOT NULL,val TEXT,ticks INTEGER);", null, false );
                }

                finish( db );
                // Ready is set only after the tables exist and the connection is closed.
                Ready = true;
            }
        }
    }

    //     试图解析跟一个名称中的表单名和前缀
    //     输入 tbname 表名称，允许包含前缀名，格式为 sub:appnc
    //     返回 表单名＋前缀名的组合数组［ 表名，前缀 ］，如果错误则返回 null
    private String[] parseTbName( String tbname )
    {
        if ( tbname == null ) return null;
        tbname = tbname.trim();
        if ( tbname.length() < 1 ) return null;
        tbname = tbname.toLowerCase();

        // 判断有无前缀？
        if ( TBNames.contains( tbname ) ) return new String[] { tbname, null };
        // For example "Dict " becomes {"dict", null}, while "Sub:AppNC" is not a known table and
        // becomes {"non", "sub:appnc"}, so its keys are stored as "sub:appnc:<id>".
        return new String[] { DftTBName, tbname };
    }


    // 添加、删除、清空数据
    // 获取指定表单和编号的数据
    // 为了方便查阅，支持自带前缀
    public JsonElement Get( String tbname, String id )
    {
        // Ids are trimmed and lowercased here as in Set, so lookups ignore case and surrounding
        // spaces.
        if ( ! Ready || id == null ) return null;
        id = id.trim().toLowerCase();
        if ( id.length() < 1 ) return null;

        // 解析表名后获取
        String[] tbn = parseTbName( tbname );
        if ( tbn == null ) return null;
        String pre = tbn[ 1 ];

        // 添加本地前缀，这里不做前缀控制
        id = ( pre != null ) ? ( pre + ":" + id ) : id;
        // The table name is spliced into the SQL but can only be a TBNames member from
        // parseTbName; the id is a bound parameter.
        ArrayList<String[]> rows = read( null, "select val,ticks from [" + tbn[ 0 ] + "] where id=?;", new String[] { id }, true );
        if ( rows == null || rows.size() < 1 ) return null;

        // Every column comes back as a string from read, so ticks is converted before comparing.
        long ticks = Conv.Str2Long( rows.get( 0 )[ 1 ] );
        long now = new Date().getTime();
        // An expired row counts as missing but is not deleted; for example Set with mins 5 at time
        // T stores T+300000, and Get returns the value only until then.
        if ( ticks < now ) return null;

        String s = rows.get( 0 )[ 0 ];
        return Json.ParseElem( s );
    }




    // 针对特定表获取多条数据
    // 按给定顺序输出 id 对应的数据
    // 退出数据时检查数据是否在时效范围内，如果不在返回 null
    // tbname 表单名称
    // ids 键名清单
    // 返回输出数组，如果没有则返回 null
    public JsonArray Gets( String tbname, JsonArray ids )
    {
        // Returns null for no ids; otherwise the result has one element per id, in order, with
        // JsonNull for blank, missing or expired keys.
        if ( ! Ready || ids == null || ids.size() < 1 ) return null;

        // 解析表名后获取
        String[] tbn = parseTbName( tbname );
        if ( tbn == null ) return null;
        String tn = tbn[ 0 ];
        String pre = tbn[ 1 ];

        long ticks = 0;
        long now = 0;
        String s = null;

        // One read-only connection serves every lookup and is closed by finish after the loop.
        SQLiteDatabase db = ReadDb();
        if ( db == null ) return null;

        // 按顺序输出结果
        JsonArray outs = new JsonArray( ids.size() );

        for ( JsonElement elem : ids )
        {
            if ( elem == null || elem.isJsonNull() ) { outs.add( JsonNull.INSTANCE ); continue; }
            String id = elem.getAsString();
            if ( id == null ) { outs.add( JsonNull.INSTANCE ); continue; }
            id = id.trim().toLowerCase();
            if ( id.length() < 1 ) { outs.add( JsonNull.INSTANCE ); continue; }

            if ( pre != null ) id = pre + ":" + id;
            ArrayList<String[]> rows = read( db, "select val,ticks from [" + tn + "] where id=?;", new String[] { id }, false );

            if ( rows == null || rows.size() < 1 ) { outs.add( JsonNull.INSTANCE ); continue; }
            ticks = Conv.Str2Long( rows.get( 0 )[ 1 ] );
            // The current time is taken again for each row, so a long list is checked against the
            // time of each lookup.
            now = new Date().getTime();

            if ( ticks < now ) { outs.add( JsonNull.INSTANCE ); continue; }
            s = rows.get( 0 )[ 0 ];
            outs.add( Json.ParseElem( s ) );
        }

        finish( db );
        return outs;
    }




    // 三、添加找到一条的数据，
    // 把某条数据添加到指定的数据库中的指定数据表
    // tbname 数据表名称
    // id 数据关键字
    // val 数据内容
    // mins 时效时间多少分钟，小于等于0时为600分钟（10小时）
    public void Set( String tbname, String id, JsonElement val, int mins )
    {
        // Set reports nothing: it just returns when not ready, when id or val is null, or when id
        // is blank.
        if ( ! Ready || id == null || val == null ) return;
        id = id.trim().toLowerCase();
        if ( id.length() < 1 ) return;

        // 解析表名后获取
        String[] tbn = parseTbName( tbname );
        if ( tbn == null ) return;
        String tn = tbn[ 0 ];
        String pre = tbn[ 1 ];

        // 添加前缀
        String idn = ( pre != null ) ? ( pre + ":" + id ) : id;

        // 计算失效时间，在此处进行赋值
        if ( mins <= 0 ) mins = 600;
        // The long cast comes before multiplying so large minute counts do not overflow int; mins
        // 0 becomes 600, adding 36,000,000 ms (10 hours) to now.
        long ticks = (long) mins * 60000L + new Date().getTime();

        // 保存数据
        write( null, "insert or replace into [" + tn + "] (id,val,ticks) values(?,?,?)", new Object[] { idn, val.toString(), ticks }, true );
    }

    //     四、循环添加多条的多条相同类型的数据
    //     把数据小组的数据添加到指定的数据库中
    public void Sets( String tbname, JsonArray ids, JsonArray vals, int mins )
    {
        if ( ! Ready ) return;
        if ( ids == null || vals == null ) return;
        // Ids and values are paired by index up to the shorter array, so with 3 ids and 2 values
        // only the first 2 pairs are stored.
        int len = Math.min( ids.size(), vals.size() );
        if ( len < 1 ) return;

        // 解析表名后获取
        String[] tbn = parseTbName( tbname );
        if ( tbn == null ) return;
        String tn = tbn[ 0 ];
        String pre = tbn[ 1 ];

        // 计算失效时间，在此处进行赋值
        if ( mins <= 0 ) mins = 600;
        // One expiry time is computed for the whole batch, so all its rows expire together.
        long ticks = (long) mins * 60000L + new Date().getTime();

        JsonElement elem = null;
        String id = null;
        String val = null;

        SQLiteDatabase db = WriteDb();
        if ( db == null ) return;

        for ( int i = 0; i < len; i++ )
        {
            elem = ids.get( i );
            if ( elem == null || elem.isJsonNull() ) continue;
            // Keys are trimmed and lowercased as in Set, so Get and Gets find these rows.
            id = elem.getAsString().trim().toLowerCase();
            if ( id.length() < 1 ) continue;

            elem = vals.get( i );
            if ( elem == null ) continue;
            val = elem.toString();
            if ( val == null || val.length() < 1 ) continue;

            // 添加前缀
            String idn = ( pre != null ) ? ( pre + ":" + id ) : id;

            // insert or replace overwrites any row with the same key and resets its expiry.
            write( null, "insert or replace into [" + tn + "] (id,val,ticks) values(?,?,?)", new Object[] { idn, val, ticks }, false );
        }

        finish( db );
    }



    // 五、针对指定数据库和对应数据表删除指点键名的数据
    public void Remove( String tbname, String id )
    {
        id = id.trim().toLowerCase();
        if ( id.length() < 1 ) return;

        // 解析表名后获取
        String[] tbn = parseTbName( tbname );
        if ( tbn == null ) return;
        String tn = tbn[ 0 ];
        String pre = tbn[ 1 ];

        // 添加前缀
        String idn = ( pre != null ) ? ( pre + ":" + id ) : id;

        // Deletes only the exact normalised key; a missing key changes nothing.
        write( null, "delete from [" + tn + "] where id=?", new Object[] { idn }, true );
    }



    // 六、删除指定数据表中多个键名的数据
    public void Removes( String tbname, JsonArray ids )
    {
        if ( ! Ready ) return;
        if ( ids == null || ids.size() < 1 ) return;

        // 解析表名后获取
        String[] tbn = parseTbName( tbname );
        if ( tbn == null ) return;
        String tn = tbn[ 0 ];
        String pre = tbn[ 1 ];

        JsonElement elem = null;
        String id = null;

        // All deletes share this connection, passed to write with close false and closed once by
        // finish.
        SQLiteDatabase db = WriteDb();
        if ( db == null ) return;

        for ( int i = 0; i < ids.size(); i++ )
        {
            elem = ids.get( i );
            if ( elem == null || elem.isJsonNull() ) continue;
            // Keys get the same trim, lowercase and prefix as in Set so they match the stored ids.
            id = elem.getAsString().trim().toLowerCase();
            if ( id.length() < 1 ) continue;

            // 添加前缀
            String idn = ( pre != null ) ? ( pre + ":" + id ) : id;

            write( db, "delete from [" + tn + "] where id=?", new Object[] { idn }, false );
        }

        finish( db );
    }



    // 七、 清空缓存数据，如果给定数据表不为空时，则表示清空该数据表名为前缀的数据
    public void Empty( String tbname )
    {
        if ( ! Ready ) return;

        // 解析表名后获取
        String[] tbn = parseTbName( tbname );
        if ( tbn == null ) return;

        SQLiteDatabase db = WriteDb();
        if ( db == null ) return;

        String tn = tbn[ 0 ];
        String pre = tbn[ 1 ];

        // A known table is dropped and recreated, discarding all its rows; a prefix removes only
        // its rows from the default table, for example Empty("sub") deletes "sub:a" but not
        // "subx:a".
        if ( pre == null )
        {
            // 删除数据表
            write( db, "drop table IF EXISTS [" + tn + "];", null, false );

            // 创建数据表
            write( db, "create table IF NOT EXISTS [" + tn + "] (id TEXT PRIMARY KEY NOT NULL,val TEXT,ticks INTEGER);", null, false );
        }
            else write( db, "delete from [" + tn + "] where id like ?", new Object[] { pre + ":%" }, false );

        // 清理一下数据库空间
        write( db, "VACUUM;", null, false );
        // The connection closes only after the VACUUM above has run on it, which rewrites the file
        // to reclaim space freed by the drop or delete.
        finish( db );
    }




    // 八、 全部清空缓存数据
    public void Clear()
    {
        if ( ! Ready ) return;

        SQLiteDatabase db = WriteDb();
        if ( db == null ) return;

        // 重建所有的表
        for ( String tn : TBNames )
        {
            // 无法删除 app为自身对象、 chat 为聊天记录
            if ( "app".equals( tn ) || "chat".equals( tn ) ) continue;

            // Every table except app and chat is rebuilt empty; those two keep their rows.
            write( db, "drop table IF EXISTS [" + tn + "];", null, false );
            write( db, "create table IF NOT EXISTS [" + tn + "] (id TEXT PRIMARY KEY NOT NULL,val TEXT,ticks INTEGER);", null, false );
        }

        // 清理一下数据库空间
        write( db, "VACUUM;", null, false );
        finish( db );
    }




    //-----------------------------------------------------------------------------------------------------------------------


    // *** 数据库财盾操作 ***

    // 读取数据
    private ArrayList<String[]> read( SQLiteDatabase db, String sql, String[] parames, boolean close )
    {
        // SQL shorter than five characters is rejected before any connection is opened.
        if ( sql == null || sql.length() < 5 ) return null;

        // 是否打开了新的？
        if ( db == null )
        {
            // With no connection given, a read-only one is opened and always closed here.
            if ( null == ( db = ReadDb() ) ) return null;
            close = true;
        }

        // 只读模式不用关乎事务
        ArrayList<String[]> rows = null;
        Cursor cursor = null;

        try
        {
            cursor = db.rawQuery( sql, parames );
            // No rows gives null rather than an empty list, so callers treat both alike.
            if ( cursor == null || ! cursor.moveToFirst() ) return null;

            // 开始读取数据
            rows = new ArrayList<String[]>( cursor.getCount() );
            int len = cursor.getColumnCount();

            do
            { // Cursor每列的数据
                // Every column is read with getString, so numeric columns such as ticks come back
                // as text.
                String[] cd = new String[ len ];

                for ( int i = 0; i < len; i++ )
                    cd[ i ] = cursor.getString( i );

                rows.add( cd );
            }
                while ( cursor.moveToNext());
        }
            catch ( Exception exp)
        {
            // 出错时返回已经读取的数据
            Log.e( "DB.read", sql, exp );
        }
            finally
        {
            if ( cursor != null ) cursor.close();
            // The connection is closed only when this call opened it or the caller asked, so
            // shared batch connections stay open.
            if ( close && db != null && db.isOpen() ) db.close();
        }

        return rows;
    }


    // 写入数据
    private synchronized boolean write( SQLiteDatabase db, String sql, Object[] parames, boolean close )
    {
        // write is synchronized on the singleton, so writes through it run one at a time; read is
        // not synchronized.
        if ( sql == null || sql.length() < 5 ) return false;

        // 是否打开了新的？
        if ( db == null )
        {
            if ( null == ( db = WriteDb() ) ) return false;
            close = true;
        }

        try
        {
            // The bound-arguments form is used only when there are parameters; statements such as
            // VACUUM or create go through the plain form.
            if ( parames != null && parames.length >= 1 )
                 db.execSQL( sql, parames );
            else db.execSQL( sql );

            return true;
        }
            catch ( Exception exp)
        {
            Log.e( "DB.write", sql, exp );
            return false;
        }
            finally
        {
            // 最后改数据才关闭
            if ( close && db != null && db.isOpen() )
            {
                // Runs on success and failure alike when the connection is owned here.
                db.close();
            }
        }
    }


    // 执行完毕后处置必要的资源
    public void finish( SQLiteDatabase db )
    {
        // 最后改数据才关闭
        if ( db != null && db.isOpen() )
        {
                // A null or already closed connection is left as is.
                db.close();
        }
    }

}
