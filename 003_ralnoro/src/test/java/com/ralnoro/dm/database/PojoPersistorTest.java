/*
 * Checks that PojoPersistor fills a pojo's Integer properties from whole-number columns of three
 * different SQL types (BIGINT, DECIMAL(10) and SMALLINT) in an in-memory H2 table. Each column is
 * matched to the getter that carries its name in @Column.
 */
package com.ralnoro.dm.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.dm.model.impl.ModelObjectImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Rows mapped onto a pojo's properties.
 */
class PojoPersistorTest {

	@Entity
	@Table(name = "AMOUNTS")
	public static class Amounts extends ModelObjectImpl {
		private Integer big;
		private Integer exact;
		private Integer small;

		@Column(name = "BIG")
		public Integer getBig() {
			return big;
		}

		public void setBig(Integer big) {
			this.big = big;
		}

		@Column(name = "EXACT")
		public Integer getExact() {
			return exact;
		}

		public void setExact(Integer exact) {
			this.exact = exact;
		}

		@Column(name = "SMALL")
		public Integer getSmall() {
			return small;
		}

		public void setSmall(Integer small) {
			this.small = small;
		}

		public String getLabel() {
			return "amounts";
		}
	}

	@Test
	void wholeNumberColumnsOfEveryIntegerTypeAreRead() throws Exception {
		// The named in-memory database lives only while a connection to it is open, so the table
		// is gone once this try block closes the connection.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:pojo"); Statement s = c.createStatement()) {
			s.execute("create table AMOUNTS (BIG bigint, EXACT decimal(10), SMALL smallint)");
			s.execute("insert into AMOUNTS values (7, 12, 3)");
			ResultSet rs = s.executeQuery("select * from AMOUNTS");
			// A new ResultSet's cursor sits before the first row, so next() is needed before
			// mapRow can read the single inserted row.
			rs.next();
			Amounts row = new PojoPersistor<>(Amounts.class).mapRow(rs, 1);
			assertEquals(Integer.valueOf(7), row.getBig());
			assertEquals(Integer.valueOf(12), row.getExact());
			assertEquals(Integer.valueOf(3), row.getSmall());
		}
	}
}
