package app.period
class Period
