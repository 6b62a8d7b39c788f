// Stand-in for the maker's job execution server: runs each task of a job definition as a local command. The definitions come from the
// settings file -Djobexecution.settings, else /jobexecution.properties on the class path: job.<name>.tasks=<task>,... and
// job.<name>.task.<task>.command=<command line>. A task gets its parameters as environment variables; each "name=value" line it prints
// is an output parameter; an exit code other than 0 ends it with EXCEPTION.
package com.ralnoro.svcs.jobexecution.client;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LocalJobExecutionService implements JobExecutionServiceInterface, JobRetrievalServiceInterface
{
   private final Properties p = new Properties();
   private final Map<String, LocalJob> jobs = new ConcurrentHashMap<String, LocalJob>();

   public LocalJobExecutionService() throws IOException
   {
      String file = System.getProperty("jobexecution.settings");
      try (InputStream in = (file != null) ? new FileInputStream(file)
            : LocalJobExecutionService.class.getResourceAsStream("/jobexecution.properties")) {
         if (in != null) {
            p.load(in);
         }
      }
   }

   public JobInterface newJobFromDefinition(String definitionName) throws JobException
   {
      String tasks = p.getProperty("job." + definitionName + ".tasks");
      if (tasks == null) {
         throw new JobException("No job definition " + definitionName);
      }
      LocalJob job = new LocalJob();
      for (String name : tasks.split(",")) {
         String command = p.getProperty("job." + definitionName + ".task." + name.trim() + ".command");
         job.tasks.add(new LocalTask(name.trim(), (command == null) ? "" : command));
      }
      return job;
   }

   public java.util.Set<String> getJobPaths(String folder, String filter)
   {
      java.util.Set<String> names = new java.util.TreeSet<String>();
      for (String key : p.stringPropertyNames()) {
         if (key.startsWith("job.") && key.endsWith(".tasks")) {
            String name = key.substring(4, key.length() - 6);
            if (filter == null || name.toLowerCase().contains(filter.toLowerCase())) {
               names.add(name);
            }
         }
      }
      return names;
   }

   public String submitJobAndWait(JobInterface job) throws Exception
   {
      LocalJob localJob = (LocalJob) job;
      String id = UUID.randomUUID().toString();
      jobs.put(id, localJob);
      for (TaskInterface t : localJob.tasks) {
         ((LocalTask) t).run();
      }
      return id;
   }

   public JobResults getJobResults(String jobId)
   {
      Map<String, TaskResults> results = new LinkedHashMap<String, TaskResults>();
      for (TaskInterface t : job(jobId).tasks) {
         results.put(t.getName(), new TaskResults(((LocalTask) t).output));
      }
      return new JobResults(results);
   }

   public JobStatus getJobStatus(String jobId)
   {
      List<TaskStatus> status = new ArrayList<TaskStatus>();
      for (TaskInterface t : job(jobId).tasks) {
         LocalTask task = (LocalTask) t;
         status.add(new TaskStatus((task.failure == null) ? CompletionCode.NORMAL : CompletionCode.EXCEPTION, task.failure));
      }
      return new JobStatus(status);
   }

   public void releaseJob(String jobId)
   {
      jobs.remove(jobId);
   }

   private LocalJob job(String jobId)
   {
      LocalJob job = jobs.get(jobId);
      if (job == null) {
         throw new IllegalArgumentException("No job " + jobId);
      }
      return job;
   }

   static class LocalJob implements JobInterface, java.io.Serializable
   {
      final List<TaskInterface> tasks = new ArrayList<TaskInterface>();

      public List<TaskInterface> getTasks() { return tasks; }

      public TaskInterface getTask(String name)
      {
         for (TaskInterface t : tasks) {
            if (t.getName().equals(name)) {
               return t;
            }
         }
         return null;
      }
   }

   static class LocalTask implements TaskInterface, java.io.Serializable
   {
      final String name;
      final String command;
      final Map<String, String> parameters = new LinkedHashMap<String, String>();
      final Map<String, String> output = new LinkedHashMap<String, String>();
      Exception failure;

      LocalTask(String name, String command)
      {
         this.name = name;
         this.command = command;
      }

      public String getName() { return name; }

      public void setParameter(String name, String value) { parameters.put(name, value); }

      public Map<String, String> getParameters() { return parameters; }

      /** The output parameters are those the last run printed. */
      public List<String> getOutputParameters() { return new ArrayList<String>(output.keySet()); }

      void run()
      {
         try {
            ProcessBuilder pb = new ProcessBuilder(Arrays.asList(command.trim().split("\\s+")));
            pb.environment().putAll(parameters);
            pb.redirectErrorStream(true);
            Process process = pb.start();
            StringBuilder text = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
               text.append(line).append('\n');
               int eq = line.indexOf('=');
               if (eq > 0) {
                  output.put(line.substring(0, eq).trim(), line.substring(eq + 1));
               }
            }
            int exit = process.waitFor();
            if (exit != 0) {
               failure = new Exception("Task " + name + " ended with exit code " + exit + ": " + text.toString().trim());
            }
         }
         catch (Exception e) {
            failure = e;
         }
      }
   }
}
