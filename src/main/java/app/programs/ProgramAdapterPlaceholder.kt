package app.programs
