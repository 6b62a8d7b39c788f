package com.ralnoro.workflow.util;

public class OperandSubstitutor {
}
