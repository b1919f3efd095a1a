/*
 * Tests COLCOUNT, ROWCOUNT, COLNAME, FIELDS, RECORDS and SQL through Calculator against an
 * in-memory H2 database. The class setup builds emp with three rows and dept with two, and
 * registers a connection h2 and table data emp and dept over them. Each test evaluates formulas
 * and checks their values, including what unknown names and out-of-range indexes give. After each
 * test the thread's session and SQL log are released.
 */
package com.fr.function;

import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.file.ConnectionConfig;
import com.fr.file.TableDataConfig;
import com.fr.performance.PerformanceManager;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import com.fr.web.session.SessionLocalManager;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DataFunctionsTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database after the setup connection closes, so the
     * registered connection still sees the tables.
     */
    private static final String URL = "jdbc:h2:mem:functions;DB_CLOSE_DELAY=-1";

    @BeforeClass
    public static void createDatabase() throws Exception {
        try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
            st.execute("create table emp(id int primary key, name varchar(20))");
            st.execute("insert into emp values (1, 'ann'), (2, 'bob'), (3, 'cy')");
            st.execute("create table dept(code varchar(5), title varchar(20))");
            st.execute("insert into dept values ('d1', 'Sales'), ('d2', 'Ops')");
        }
        // Formulas refer to these registered names: h2 for the connection, emp and dept for the
        // table data.
        ConnectionConfig.getInstance().addConnection("h2", new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", ""));
        TableDataConfig.getInstance().addTableData("emp", new DBTableData(new NameDatabaseConnection("h2"), "select * from emp"));
        TableDataConfig.getInstance().addTableData("dept", new DBTableData(new NameDatabaseConnection("h2"), "select * from dept"));
    }

    @After
    public void releaseSession() {
        SessionLocalManager.releaseSession();
    }

    @Test
    public void tableDataCountsAndNames() throws Exception {
        Calculator c = new Calculator();
        assertEquals(2, c.eval("=COLCOUNT(\"emp\")"));
        assertEquals(3, c.eval("=ROWCOUNT(\"emp\")"));
        assertEquals(2, c.eval("=ROWCOUNT(\"dept\")"));
        // Columns count from 1: index 2 is dept's second column, which H2 reports upper-cased as
        // TITLE.
        assertEquals("TITLE", c.eval("=COLNAME(\"dept\", 2)"));
    }

    @Test
    public void fieldsAndRecords() throws Exception {
        Calculator c = new Calculator();
        assertEquals("[CODE, TITLE]", c.eval("=FIELDS(\"h2\", \"dept\")").toString());
        assertEquals("[ann, bob, cy]", c.eval("=RECORDS(\"h2\", \"emp\", \"name\")").toString());
        // A column is given either by name or by 1-based index.
        assertEquals("[d1, d2]", c.eval("=RECORDS(\"h2\", \"dept\", 1)").toString());
        // A fourth argument picks one row: row 2 of column 2 in dept is Ops.
        assertEquals("Ops", c.eval("=RECORDS(\"h2\", \"dept\", 2, 2)"));
    }

    @Test
    public void sqlValueArrayAndRecordedTime() throws Exception {
        Calculator c = new Calculator();
        // Column 1, row 1 counted from 0 is cell B2, the key the SQL function time is checked
        // under below.
        c.setCurrentColumnRow(new ColumnRow(1, 1));
        // A query with a single result row yields that value, not an array.
        assertEquals("bob", c.eval("=SQL(\"h2\", \"select name from emp where id = 2\", 1)"));
        assertEquals("[1, 2, 3]", c.eval("=SQL(\"h2\", \"select id from emp order by id\", 1)").toString());
        assertEquals(3, c.eval("=SQL(\"h2\", \"select id, name from emp order by id\", 1, 3)"));
        // Row -1 with a fifth argument of 2 gives [1, 2] out of the three ids.
        assertEquals("[1, 2]", c.eval("=SQL(\"h2\", \"select id from emp order by id\", 1, -1, 2)").toString());
        assertTrue(PerformanceManager.getRecorder().getSQLFunTimes().get("B2") > 0);
        // The query text also lands in the thread's SQL log, which releaseSession clears after
        // each test.
        assertTrue(SessionLocalManager.getSql().contains("select name from emp where id = 2"));
    }

    @Test
    public void unknownNamesGiveEmptyOrErrorValues() throws Exception {
        Calculator c = new Calculator();
        assertEquals(0, c.eval("=COLCOUNT(\"nope\")"));
        assertEquals(0, c.eval("=ROWCOUNT(\"nope\")"));
        assertSame(Primitive.NULL, c.eval("=COLNAME(\"nope\", 1)"));
        // Out of range, since emp has only two columns.
        assertSame(Primitive.NULL, c.eval("=COLNAME(\"emp\", 3)"));
        assertSame(Primitive.NULL, c.eval("=FIELDS(\"nope\", \"emp\")"));
        // A known connection with an unknown table gives an empty list rather than NULL, while a
        // missing table argument gives ERROR_NAME.
        assertEquals("[]", c.eval("=FIELDS(\"h2\", \"nope\")").toString());
        assertSame(Primitive.ERROR_NAME, c.eval("=FIELDS(\"h2\")"));
        assertSame(Primitive.NULL, c.eval("=RECORDS(\"h2\", \"nope\", 1)"));
        assertSame(Primitive.NULL, c.eval("=RECORDS(\"h2\", \"emp\", \"salary\")"));
        // Index 0 and index 3 both lie outside dept's two columns.
        assertSame(Primitive.NULL, c.eval("=RECORDS(\"h2\", \"dept\", 0)"));
        assertSame(Primitive.NULL, c.eval("=RECORDS(\"h2\", \"dept\", 3)"));
        assertSame(Primitive.NULL, c.eval("=SQL(\"nope\", \"select 1\", 1)"));
        // Row 9 lies past emp's three rows, so the result is NULL.
        assertSame(Primitive.NULL, c.eval("=SQL(\"h2\", \"select id from emp\", 1, 9)"));
    }
}
