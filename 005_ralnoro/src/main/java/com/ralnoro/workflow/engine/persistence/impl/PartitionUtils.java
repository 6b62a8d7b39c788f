package com.ralnoro.workflow.engine.persistence.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Splits large collections into chunks, for example to keep each batch of query parameters at a
 * bounded size.
 */
public class PartitionUtils {
  private static final Logger logger = Logger.getLogger(PartitionUtils.class);

  private static final int DEFAULT_PARTITION_SIZE = 1000;
  private static final String PARTITION_SIZE_OPTION =
      "com.ralnoro.workflow.partition.size";

  /**
   * Partition the given list into list of lists, each with at most partitionSize elements.
   *
   * @param list List the list
   * @param partitionSize the maximum number of elements per partition
   *
   * @return List a list of List of T
   */
  public static <T> List<List<T>> partition(List<T> list, int partitionSize) {
    List<List<T>> partitionList = new ArrayList<List<T>>();

    if ((null != list) && !list.isEmpty()) {
      //partition the list
      int upperIndexLimit = 0;
      // With 2500 elements and a size of 1000 the chunks are [0,1000), [1000,2000) and
      // [2000,2500). A size of 0 or less never advances the index and loops forever.
      for (int index = 0; index < list.size();) {
        upperIndexLimit = index + partitionSize;

        // The chunks are subList views backed by the input list, so structural changes to that
        // list invalidate them.
        List<T> partition = list.subList(index,
            (upperIndexLimit <= list.size()) ? upperIndexLimit : list.size());

        partitionList.add(partition);

        index += partitionSize;
      }
    }

    return partitionList;
  }

  /**
   * Partition the given list into list of lists, each with limited number of elements (default 1000 or value
   * from system parameter).
   *
   * @param list List the list
   *
   * @return List a list of List of T
   */
  public static <T> List<List<T>> partition(List<T> list) {
    return partition(list, getPartitionSize());
  }

  /**
   * Partition the given set into list of lists, each with at most partitionSize elements.
   *
   * @param set Set the set
   * @param partitionSize the maximum number of elements per partition
   *
   * @return List a list of List of T
   */
  public static <T> List<List<T>> partition(Set<T> set, int partitionSize) {
    if (null != set) {
      // A set has no order of its own, so the chunks follow the set's iteration order.
      List<T> list = new ArrayList<T>(set);

      return partition(list, partitionSize);
    }

    return new ArrayList<List<T>>();
  }

  /**
   * Partition the given set into list of lists, each with limited number of elements (default 1000 or value
   * from system parameter).
   *
   * @param set Set the set
   *
   * @return List a list of List of T
   */
  public static <T> List<List<T>> partition(Set<T> set) {
    return partition(set, getPartitionSize());
  }

  /**
   * @return the partitionSize
   */
  public static int getPartitionSize() {
    // The property is read on every call, so a change takes effect at once. A non-numeric value
    // falls back to 1000, but 0 or a negative number is returned unchanged.
    String size = System.getProperty(PARTITION_SIZE_OPTION);

    if (null != size) {
      try {
        return Integer.valueOf(size);
      } catch (NumberFormatException nfe) {
        if (logger.isEnabledFor(Level.WARN)) {
          logger.warn(
              "Invalid value specified for system option: " + PARTITION_SIZE_OPTION + ", " +
              "defaulting to " + DEFAULT_PARTITION_SIZE, nfe);
        }

        return DEFAULT_PARTITION_SIZE;
      }
    } else {
      return DEFAULT_PARTITION_SIZE;
    }
  }
}
